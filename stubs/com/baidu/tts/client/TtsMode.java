// Stand-in for the Baidu TTS SDK enum com.baidu.tts.client.TtsMode (SDK not served).
package com.baidu.tts.client;

public enum TtsMode {
    /**
     * Only ONLINE exists here; the SDK also has MIX.
     */
    ONLINE
}
