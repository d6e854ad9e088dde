/*
 * Fans each RecogCallback event out to every registered listener in the order they were added, so
 * one SDK event adapter can feed several consumers. Arguments, including the shared RecogResult
 * and the audio buffer, are handed to each listener by reference.
 */
package cn.raldelor.libspeech.recognizer;

import java.util.ArrayList;

public class RecognizerBroadcaster implements RecogCallback{
    /**
     * Registration order is dispatch order, and a listener added twice is called twice per event.
     */
    private ArrayList<RecogCallback> listeners = new ArrayList<>();
    
    /**
     * Listeners must be non-null, because a null entry makes every later dispatch throw inside its
     * loop.
     */
    public void addListener(RecogCallback listener){
        listeners.add(listener);        
    }
    
    @Override
    public void onPartialResults(String[] recsult, RecogResult result) {
        // An exception from one listener ends the loop, so listeners after it miss that event. The
        // same holds for every method below.
        for (RecogCallback listener : listeners) {
            listener.onPartialResults(recsult, result);
        }
    }

    @Override
    public void onLoaded() {
        for (RecogCallback listener : listeners) {
            listener.onLoaded();
        }
    }

    @Override
    public void onBegin() {
        for (RecogCallback listener : listeners) {
            listener.onBegin();
        }
    }

    @Override
    public void onLongSpeechFinish() {
        for (RecogCallback listener : listeners) {
            listener.onLongSpeechFinish();
        }
    }

    @Override
    public void onUnloaded() {
        for (RecogCallback listener : listeners) {
            listener.onUnloaded();
        }
    }

    @Override
    public void onReady() {
        for (RecogCallback listener : listeners) {
            listener.onReady();
        }
    }

    @Override
    public void onCancel() {
        for (RecogCallback listener : listeners) {
            listener.onCancel();
        }
    }

    @Override
    public void onEnd() {
        for (RecogCallback listener : listeners) {
            listener.onEnd();
        }
    }

    @Override
    public void onExit() {
        for (RecogCallback listener : listeners) {
            listener.onExit();
        }
    }

    @Override
    public void onFinalResults(String[] recsult, RecogResult result) {
        for (RecogCallback listener : listeners) {
            listener.onFinalResults(recsult, result);
        }
    }

    @Override
    public void onFinish(RecogResult result) {
        for (RecogCallback listener : listeners) {
            listener.onFinish(result);
        }
    }

    @Override
    public void onError(int errorCode, int subErrorCode, String descMessage, RecogResult rawResult) {
        for (RecogCallback listener : listeners) {
            listener.onError(errorCode, subErrorCode, descMessage, rawResult);
        }
    }

    @Override
    public void onVolume(int volumePercent, int volume) {
        for (RecogCallback listener : listeners) {
            listener.onVolume(volumePercent, volume);
        }
    }

    @Override
    public void onAudio(byte[] data, int offset, int length) {
        // Every listener gets the same buffer, so a listener that changes it changes what later
        // listeners see.
        for (RecogCallback listener : listeners) {
            listener.onAudio(data, offset, length);
        }
    }

    @Override
    public void onNluResult(String nluResultJson) {
        for (RecogCallback listener : listeners) {
            listener.onNluResult(nluResultJson);
        }
    }
}
