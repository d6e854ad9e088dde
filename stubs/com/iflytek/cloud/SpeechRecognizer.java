// Stand-in for the iFlytek MSC SDK class com.iflytek.cloud.SpeechRecognizer (SDK not served). It keeps
// the parameters it is given; with no cloud engine in this build every session ends in
// onError(ERROR_NO_NETWORK) on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    /** Like the SDK, null until SpeechUtility.createUtility ran; the init result goes to the listener. */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * No microphone is opened and the stored parameters are never read; the SDK records and
     * recognizes speech here.
     */
    public int startListening(final RecognizerListener listener) {
        this.listener = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(ErrorCode.ERROR_NO_NETWORK, "no speech cloud engine in this build"));
            }
        });
        return ErrorCode.SUCCESS;
    }

    /**
     * This only reports the end of speech; the SDK then goes on to deliver the final result or an
     * error.
     */
    public void stopListening() {
        if (listener != null) {
            final RecognizerListener l = listener;
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onEndOfSpeech();
                }
            });
        }
    }

    public void cancel() {
        main.removeCallbacksAndMessages(null);
        listener = null;
    }
}
