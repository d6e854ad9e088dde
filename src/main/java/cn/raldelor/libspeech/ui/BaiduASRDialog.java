/*
 * Runs one recognition session per screen. onCreate builds the views, registers the inner listener
 * through the static adapter and starts the engine, and the listener turns engine events into
 * showStatus, showText and showVolume calls on the subclass. setAdapter must be called before the
 * activity launches, or the screen closes at once. The listener and the lifecycle methods share
 * the exited flag, so stop and cancel are never sent after the engine has exited.
 */
package cn.raldelor.libspeech.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.raldelor.libspeech.recognizer.RecogCallback;
import cn.raldelor.libspeech.recognizer.RecogResult;

/**
 * Base of the speech dialog screens. It starts recognition through the adapter set before launch,
 * passes the recognizer's progress to the subclass and closes when the engine exits. Leaving the
 * screen before that cancels the session.
 */
public abstract class BaiduASRDialog extends Activity {
    /**
     * Static, so one adapter serves every launch until setAdapter replaces it.
     */
    private static SpeechDialogAdapter adapter;
    /**
     * Set once the engine exits or the screen is destroyed; after that, stopListening and
     * cancelListening do nothing.
     */
    private boolean exited;

    public static void setAdapter(SpeechDialogAdapter speechDialogAdapter) {
        adapter = speechDialogAdapter;
    }

    /** Builds the screen; runs before recognition starts. */
    protected abstract void initViews();

    protected abstract void showStatus(String status);

    protected abstract void showText(String text);

    protected abstract void showVolume(int volumePercent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (adapter == null) {
            finish();
            return;
        }
        // Views are built first because the listener's callbacks write to them as soon as
        // recognition starts.
        initViews();
        adapter.start(dialogListener);
    }

    /** "说完了": stop listening and wait for the result. */
    protected void stopListening() {
        if (adapter != null && !exited) {
            adapter.stop();
        }
    }

    /** "取消" or back: drop the session. */
    protected void cancelListening() {
        if (adapter != null && !exited) {
            adapter.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        cancelListening();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancel runs before exited is set, so a session still running when the screen goes away
        // is dropped; after onExit the flag already blocks it.
        cancelListening();
        exited = true;
        super.onDestroy();
    }

    /**
     * Created with the activity instance, before onCreate runs, so it is ready when it is handed
     * to the adapter.
     */
    private RecogCallback dialogListener = new RecogCallback() {
        @Override
        public void onReady() {
            showStatus("请说话");
        }

        @Override
        public void onBegin() {
            showStatus("正在聆听...");
        }

        @Override
        public void onEnd() {
            showStatus("正在识别...");
        }

        @Override
        public void onVolume(int volumePercent, int volume) {
            showVolume(volumePercent);
        }

        @Override
        public void onPartialResults(String[] results, RecogResult result) {
            // Only the first candidate is shown; an empty or missing array leaves the text as it
            // was.
            if (results != null && results.length > 0) {
                showText(results[0]);
            }
        }

        @Override
        public void onFinalResults(String[] results, RecogResult result) {
            if (results != null && results.length > 0) {
                showText(results[0]);
            }
        }

        @Override
        public void onError(int errorCode, int subErrorCode, String descMessage, RecogResult rawResult) {
            showStatus("识别出错：" + descMessage);
        }

        @Override
        public void onExit() {
            exited = true;
            finish();
        }

        @Override
        public void onCancel() {
            showStatus("已取消");
        }

        @Override
        public void onFinish(RecogResult result) {
            showStatus("识别完成");
        }

        // Offline grammar, long-speech, raw audio and NLU events do not change the dialog.
        @Override
        public void onLoaded() {
        }

        @Override
        public void onUnloaded() {
        }

        @Override
        public void onLongSpeechFinish() {
        }

        @Override
        public void onAudio(byte[] data, int offset, int length) {
        }

        @Override
        public void onNluResult(String nluResultJson) {
        }
    };
}
