/*
 * Typed callbacks for one recognition session's events. BaiduEventAdapter fills them and
 * RecognizerBroadcaster fans them out. The result methods get both the recognized strings and the
 * parsed RecogResult.
 */
package cn.raldelor.libspeech.recognizer;

public interface RecogCallback {
    void onLoaded();

    void onBegin();

    void onFinish(RecogResult result);

    void onVolume(int volumePercent, int volume);

    void onLongSpeechFinish();

    void onUnloaded();

    void onReady();

    void onEnd();

    void onExit();

    void onPartialResults(String[] recsult, RecogResult result);

    void onFinalResults(String[] recsult, RecogResult result);

    void onError(int errorCode, int subErrorCode, String descMessage, RecogResult rawResult);

    void onCancel();

    void onAudio(byte[] data, int offset, int length);

    void onNluResult(String nluResultJson);
}
