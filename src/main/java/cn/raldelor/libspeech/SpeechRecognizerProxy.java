package cn.raldelor.libspeech;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.loader.ParamLoader;
import cn.raldelor.hybrid.api.controller.multimedia.AsrParams;
import cn.raldelor.hybrid.core.util.permission.ExplainCallback;
import cn.raldelor.hybrid.core.util.permission.PermissionManager;
import cn.raldelor.libspeech.iflytek.IflytekErrorCodes;
import cn.raldelor.libspeech.iflytek.IflytekRecognizer;

/**
 * 统一管理语音识别
 */
public class SpeechRecognizerProxy implements ParamLoader<AsrParams> {
    /**
     * This is static, so every proxy instance shares it. The last start call wins, and
     * engineCallback.getParams returns it for all of them.
     */
    private static AsrParams currentParams;
    private Activity activity;
    // Static as well: each bridge action gets a new proxy, and the engines answer the proxy that started them, so
    // asr_stop / asr_cancel reach their own caller only through this shared field.
    private static LoaderCallback callback;

    public SpeechRecognizerProxy(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void start(AsrParams params, final LoaderCallback callback) {
        // This is stored before the permission request because onProceed reads currentParams when
        // it runs, not the params argument.
        currentParams = params;
        this.callback = callback;

        // The cast requires a FragmentActivity. Any other Activity throws ClassCastException here,
        // before any engine starts.
        PermissionManager.getInstance().explainAndRequest((FragmentActivity) activity, "permission_record_audio", new ExplainCallback() {
            @Override
            public void onProceed() {
                //请求成功
                if (currentParams.isIflytekPlatform()) {
                    IflytekRecognizer.getInstance(activity).start(engineCallback);
                } else if (currentParams.isBDPlatform()) {
                    BaiduSpeechManager.getInstance(activity).start(engineCallback);
                } else {
                    // Error 102 means the params name neither engine, so nothing is started.
                    SpeechRecognizerProxy.this.callback.onLoadError(102, "没有此平台类型 ： platform = " + currentParams.getPlatform());
                }
            }

            // Error 105 goes to the callback passed to this call, not to the field, which stop
            // or cancel may have replaced meanwhile.
            @Override
            public void onCancel() {
                //请求失败
                callback.onLoadError(105, "用户取消了");

            }
        });

    }

    /**
     * This stops the running engine. It does nothing until start has set params.
     */
    @Override
    public void stop(LoaderCallback callback) {
        this.callback = callback;
        if (currentParams != null) {
            if (currentParams.isIflytekPlatform()) {
                IflytekRecognizer.getInstance(activity).stop(engineCallback);
            } else if (currentParams.isBDPlatform()) {
                BaiduSpeechManager.getInstance(activity).stop(engineCallback);
            }
        }
    }

    /**
     * This cancels the running engine. It does nothing until start has set params.
     */
    @Override
    public void cancel(LoaderCallback callback) {
        this.callback = callback;
        if (currentParams != null) {
            if (currentParams.isIflytekPlatform()) {
                IflytekRecognizer.getInstance(activity).cancel(engineCallback);
            } else if (currentParams.isBDPlatform()) {
                BaiduSpeechManager.getInstance(activity).cancel(engineCallback);
            }
        }
    }

    /**
     * Both engines are released whichever one ran. If Baidu was never created, getInstance builds
     * one here only to release it.
     */
    @Override
    public void release() {
        if (activity != null) {
            BaiduSpeechManager.getInstance(activity).release();
            IflytekRecognizer.getInstance(activity).release();
        }
    }

    /**
     * This is the single sink both engines report to. Each method forwards to the callback set
     * most recently, so stop and cancel redirect later results.
     */
    private SpeechCallback engineCallback = new SpeechCallback() {

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public AsrParams getParams() {
            return currentParams;
        }

        // The engine's errorMsg is dropped, and the loader only learns that the run finished.
        @Override
        public void onFinish(String errorMsg) {
            if (callback != null) {
                callback.onFinish();
            }
        }

        @Override
        public void onResult(String data) {
            if (callback != null) {
                callback.onSuccess(data);
            }
        }

        // Reported codes are 106 for service or network errors, 107 for audio errors, and 101 for
        // anything else, including an unknown engine. For example, Baidu code 3 with type 3101
        // reports 107.
        @Override
        public void onError(int engine, int errorCode, int type, String error) {
            int errorCode2Report = 101;
            switch (engine) {
                case AsrParams.PLATFORM_IFLYTEK:
                    if (IflytekErrorCodes.isServiceError(errorCode)) {
                        errorCode2Report = 106;
                    } else if (IflytekErrorCodes.isAudioError(errorCode)) {
                        errorCode2Report = 107;
                    }
                    break;
                case AsrParams.PLATFORM_BD:
                    if (SpeechErrorUtils.isNetworkError(errorCode, type)) {
                        errorCode2Report = 106;
                    } else if (SpeechErrorUtils.isAudioError(errorCode, type)) {
                        errorCode2Report = 107;
                    }
                    break;

            }

            if (callback != null) {
                callback.onLoadError(errorCode2Report, error);
            }
        }
    };
}
