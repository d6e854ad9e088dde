/*
 * Owns one EventManager created for asr and one adapter registered on it. Commands are sent as
 * named events with an optional JSON parameter string. The constructor registers the first
 * listener. release cancels any session and unregisters the adapter, after which events reach no
 * listener until setListener is called again.
 */
package cn.raldelor.libspeech.recognizer;

import android.content.Context;

import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import org.json.JSONObject;

import java.util.Map;

/**
 * Drives the Baidu ASR EventManager. Its events reach the current RecogCallback through a
 * BaiduEventAdapter. stop ends the speech input and waits for the result (asr.stop); cancel drops
 * the session without a result (asr.cancel).
 */
public class BaiduRecognizer {
    private EventManager asr;
    private BaiduEventAdapter eventListener;

    public BaiduRecognizer(Context context, RecogCallback listener) {
        asr = EventManagerFactory.create(context, "asr");
        setListener(listener);
    }

    /**
     * Replaces the listener; events of a running session go to the new one from now on.
     */
    public void setListener(RecogCallback listener) {
        // Unregistering first keeps the old adapter from receiving events too, so only one adapter
        // is ever attached.
        if (eventListener != null) {
            asr.unregisterListener(eventListener);
        }
        eventListener = new BaiduEventAdapter(listener);
        asr.registerListener(eventListener);
    }

    /**
     * The params go to the SDK as one JSON object, e.g. {"decoder":0,"vad":"touch"}.
     */
    public void start(Map<String, Object> params) {
        // The map's entries become the fields of one JSON object, which the SDK receives as text.
        String json = new JSONObject(params).toString();
        asr.send("asr.start", json, null, 0, 0);
    }

    public void stop() {
        asr.send("asr.stop", null, null, 0, 0);
    }

    public void cancel() {
        asr.send("asr.cancel", null, null, 0, 0);
    }

    public void release() {
        // Cancel is sent before the adapter is unregistered, so a running session is ended rather
        // than left without a listener.
        asr.send("asr.cancel", null, null, 0, 0);
        asr.unregisterListener(eventListener);
    }
}
