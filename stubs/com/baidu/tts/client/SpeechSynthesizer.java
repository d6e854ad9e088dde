// Stand-in for the Baidu TTS SDK class com.baidu.tts.client.SpeechSynthesizer (SDK not served). It
// keeps what it is given; without the vendor engine and licence nothing is spoken: auth fails and
// every speak() ends in the listener's onError on the main thread, naming the text it was given.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tts.auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_SPEED = "spd";

    private static SpeechSynthesizer instance;
    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private String appId;
    private int utterance;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    /**
     * The body is empty, so the context is dropped; the SDK needs it to start its engine.
     */
    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    /**
     * The secret key is ignored and only the API key is kept.
     */
    public int setApiKey(String apiKey, String secretKey) {
        params.put("api_key", apiKey);
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(appId == null ? "no app id" : "no Baidu TTS licence in this build");
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * This always returns 0, meaning success, though no engine starts; the SDK returns a non-zero
     * code when init fails.
     */
    public int initTts(TtsMode mode) {
        return 0;
    }

    public int speak(final String text) {
        final String id = String.valueOf(utterance++);
        final SpeechSynthesizerListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onError(id, new SpeechError(-1, "no TTS engine in this build to speak: " + text));
                }
            });
        }
        return 0;
    }
}
