// Stand-in for the Baidu ASR SDK interface com.baidu.speech.EventListener (SDK not served).
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
