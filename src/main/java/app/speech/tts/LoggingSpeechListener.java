/*
 * Logs each synthesis and playback callback from the speech SDK under the tag "Speeker", adding
 * the utterance id to every line. It does nothing else with the events, so the audio bytes passed
 * to the data callback are dropped.
 */
package app.speech.tts;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * Package-private. TtsEngine creates it and registers it as the synthesizer's only listener, so
 * these logs are the only place callbacks surface.
 */
class LoggingSpeechListener implements SpeechSynthesizerListener {
    LoggingSpeechListener() {
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        Log.d("Speeker", "onSynthesizeStart----序列号：" + utteranceId);
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
        Log.d("Speeker", "合成进度回调, progress：" + progress + ";序列号:" + utteranceId);
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        Log.d("Speeker", "onSynthesizeFinish----序列号：" + utteranceId);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        Log.d("Speeker", "onSpeechStart----序列号：" + utteranceId);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        Log.d("Speeker", "播放进度回调, progress：" + progress + ";序列号:" + utteranceId);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        Log.d("Speeker", "onSpeechFinish----序列号：" + utteranceId);
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        // Reads code and description straight from the error, so a null error would throw here
        // instead of logging.
        Log.d("Speeker", "onError----序列号：" + utteranceId + ", 错误码：" + error.code + "， 错误信息：" + error.description);
    }
}
