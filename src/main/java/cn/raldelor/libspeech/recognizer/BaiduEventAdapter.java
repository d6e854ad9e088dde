/*
 * Translates the Baidu speech SDK's string-named events into typed RecogCallback calls. Result and
 * finish events are parsed into RecogResult by its parseJson before dispatch. Volume events are
 * parsed here into VolumeInfo, and audio bytes are passed through as they are. Event names that
 * match no branch are ignored.
 */
package cn.raldelor.libspeech.recognizer;

import com.baidu.speech.EventListener;

import cn.raldelor.libspeech.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduEventAdapter implements EventListener {

    private RecogCallback listener;

    public BaiduEventAdapter(RecogCallback listener) {
        this.listener = listener;
    }

    /**
     * A field keeps -1 when parsing stops before it is set. For example, JSON without "volume"
     * still sets volumePercent, but JSON without "volume-percent" leaves both at -1.
     */
    private class VolumeInfo {
        private String rawJson;
        private int volumePercent = -1;
        private int volume = -1;
    }

    private VolumeInfo parseVolume(String json) {
        VolumeInfo info = new VolumeInfo();
        info.rawJson = json;
        try {
            JSONObject obj = new JSONObject(json);
            info.volumePercent = obj.getInt("volume-percent");
            info.volume = obj.getInt("volume");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }


    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        if (name.equals("asr.loaded")) {
            listener.onLoaded();
        } else if (name.equals("asr.unloaded")) {
            listener.onUnloaded();
        } else if (name.equals("asr.ready")) {
            listener.onReady();
        } else if (name.equals("asr.begin")) {
            listener.onBegin();
        } else if (name.equals("asr.end")) {
            listener.onEnd();
        } else if (name.equals("asr.partial")) {

            // asr.partial carries final, partial or NLU results, and the final check wins. Only
            // NLU reads its payload from data instead of params, and a result that matches none of
            // the three is dropped.
            RecogResult recogResult = RecogResult.parseJson(params);
            String[] results = recogResult.getResultsRecognition();

            if (recogResult.isFinalResult()) {
                listener.onFinalResults(results, recogResult);
            } else {
                if (recogResult.isPartialResult()) {
                    listener.onPartialResults(results, recogResult);
                } else if (recogResult.isNluResult()) {
                    // Decodes the byte slice with the platform default charset.
                    String nluResultsJson = new String(data, offset, length);
                    listener.onNluResult(nluResultsJson);
                }
            }
        } else if (name.equals("asr.finish")) {
            RecogResult recogResult = RecogResult.parseJson(params);

            // asr.finish carries errors too, and hasError decides between onError and onFinish.
            if (recogResult.hasError()) {
                int errorCode = recogResult.getError();
                int subErrorCode = recogResult.getSubError();
                LogUtils.log("asr error:" + params);
                listener.onError(errorCode, subErrorCode, recogResult.getDesc(), recogResult);
            } else {
                listener.onFinish(recogResult);
            }
        } else if (name.equals("asr.long-speech.finish")) {
            listener.onLongSpeechFinish();
        } else if (name.equals("asr.exit")) {
            listener.onExit();

        } else if (name.equals("asr.volume")) {
            VolumeInfo info = parseVolume(params);
            listener.onVolume(info.volumePercent, info.volume);
        } else if (name.equals("asr.audio")) {
            // A mismatch is only logged, and the callback still gets the original offset and
            // length.
            if (data.length != length) {
                LogUtils.log("internal error: asr.audio callback data length is not equal to length param");
            }
            listener.onAudio(data, offset, length);
        } else if (name.equals("asr.cancel")) {
            listener.onCancel();
        }
    }
}
