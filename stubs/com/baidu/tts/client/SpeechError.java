// Stand-in for the Baidu TTS SDK class com.baidu.tts.client.SpeechError (SDK not served).
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
