/*
 * Bundles what the dialog needs to drive one recognition: the recognizer, the broadcaster that
 * fans engine events out, and the params for start. The start, stop and cancel methods are
 * package-private, so only classes in this package control the session.
 */
package cn.raldelor.libspeech.ui;

import cn.raldelor.libspeech.recognizer.BaiduRecognizer;
import cn.raldelor.libspeech.recognizer.RecogCallback;
import cn.raldelor.libspeech.recognizer.RecognizerBroadcaster;

import java.util.Map;

/**
 * Hands the recognizer, its event broadcaster and the start params to the dialog activity, which
 * cannot receive them through an Intent.
 */
public class SpeechDialogAdapter {
    private BaiduRecognizer recognizer;
    private RecognizerBroadcaster broadcaster;
    private Map<String, Object> params;

    public SpeechDialogAdapter(BaiduRecognizer recognizer, RecognizerBroadcaster broadcaster, Map<String, Object> params) {
        this.recognizer = recognizer;
        this.broadcaster = broadcaster;
        // The same map object is kept, so changes the caller makes to it before start are seen.
        this.params = params;
    }

    /**
     * The dialog listens next to the listeners already on the broadcaster, then recognition starts.
     */
    void start(RecogCallback dialogListener) {
        // The listener is added before start so the dialog receives the engine's first events.
        broadcaster.addListener(dialogListener);
        recognizer.start(params);
    }

    /** Ends the speech input; the result still arrives. */
    void stop() {
        recognizer.stop();
    }

    /** Drops the session without a result. */
    void cancel() {
        recognizer.cancel();
    }
}
