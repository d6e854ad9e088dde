/*
 * Wraps one shared BaiduRecognizer in a lazily created singleton that a SpeechCallback drives.
 * start stores the callback and requests four runtime permissions. On grant, startEngine either
 * opens BaiduASRDigitalDialog with a SpeechDialogAdapter or starts the recognizer directly with
 * the map from buildParams. The anonymous RecogCallback turns engine events into callback calls: a
 * final result after onReady, an error, a permission finish, or an empty result on cancel. The
 * started flag is set in startEngine and cleared in onExit, and it gates stop, cancel and repeated
 * starts.
 */
package cn.raldelor.libspeech;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.raldelor.hybrid.api.controller.multimedia.AsrParams;
import cn.raldelor.libspeech.recognizer.BaiduRecognizer;
import cn.raldelor.libspeech.recognizer.RecogCallback;
import cn.raldelor.libspeech.recognizer.RecogResult;
import cn.raldelor.libspeech.recognizer.RecognizerBroadcaster;
import cn.raldelor.libspeech.ui.BaiduASRDialog;
import cn.raldelor.libspeech.ui.BaiduASRDigitalDialog;
import cn.raldelor.libspeech.ui.SpeechDialogAdapter;
import cn.raldelor.hybrid.core.util.permission.PermissionCallback;
import cn.raldelor.hybrid.core.util.permission.PermissionRequest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaiduSpeechManager implements SpeechEngine {
    /**
     * The single shared manager; release sets it to null, so the next getInstance builds a new
     * manager with a new recognizer.
     */
    private static BaiduSpeechManager instance;
    /**
     * Replaced by every start call, and all engine events go to the most recent value; it is null
     * until start runs.
     */
    private SpeechCallback callback;
    private BaiduRecognizer recognizer;
    /**
     * True from startEngine until the engine reports onExit; while it is true, startEngine returns
     * early and stop and cancel reach the recognizer.
     */
    private boolean started = false;

    private BaiduSpeechManager(Context context) {
        initEngine(context);
    }

    /**
     * Double-checked lazy creation: the context is used only on the first call, and later calls
     * return the existing instance whatever context they pass.
     */
    public static BaiduSpeechManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BaiduSpeechManager.class) {
                if (instance == null) {
                    instance = new BaiduSpeechManager(context);
                }
            }
        }
        return instance;
    }

    private void initEngine(Context context) {
        // Passing the application context keeps the recognizer from holding on to the caller's
        // Activity.
        recognizer = new BaiduRecognizer(context.getApplicationContext(), recognizerListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when
     * initEngine hands it to the recognizer.
     */
    private RecogCallback recognizerListener = new RecogCallback() {
        // Set by onReady and cleared by the first onFinalResults, so at most one final result per
        // ready cycle reaches the callback.
        boolean ready;

        @Override
        public void onEnd() {
            logMessage("检测到用户的已经停止说话");
        }

        @Override
        public void onAudio(byte[] buffer, int offset, int length) {
        }

        @Override
        public void onExit() {
            // Clearing the flag here is what lets the next startEngine proceed and turns later
            // stop or cancel calls into no-ops.
            started = false;
            logMessage("识别引擎结束并空闲中");
        }

        @Override
        public void onFinalResults(String[] results, RecogResult recogResult) {
            logMessage("最终结果 ： " + recogResult.getOrigalJson());
            if (ready) {
                ready = false;
                callback.onResult(recogResult.getOrigalJson());
            }
        }

        @Override
        public void onPartialResults(String[] results, RecogResult recogResult) {
            logMessage("临时结果： " + recogResult.getOrigalJson());
        }

        @Override
        public void onLoaded() {
            logMessage("离线命令词资源加载成功");
        }

        @Override
        public void onBegin() {
            logMessage("检测到用户说话");
        }

        @Override
        public void onLongSpeechFinish() {
            logMessage("长语音识别结束");
        }

        @Override
        public void onVolume(int vol, int audioCount) {
        }

        @Override
        public void onUnloaded() {
            logMessage("离线命令词资源释放成功");
        }

        @Override
        public void onReady() {
            logMessage("引擎就绪，可以开始说话。");
            ready = true;
        }

        @Override
        public void onError(int errorCode, int errorSubCode, String descMessage, RecogResult origalMessage) {
            logMessage("【asr.finish事件】识别错误 : " + origalMessage.getOrigalJson());
            // Error code 9 is reported as a finish with a no-permission message rather than an
            // error; every other code goes to onError with the sub code as the type.
            if (errorCode == 9) {
                callback.onFinish("没有权限");
            } else {
                // The Baidu engine type makes the proxy classify this code with SpeechErrorUtils.
                callback.onError(AsrParams.PLATFORM_BD, errorCode, errorSubCode, origalMessage.getOrigalJson());
            }
        }

        @Override
        public void onCancel() {
            logMessage("取消成功");
            // A cancel reaches the caller as an empty result string, not as an error.
            callback.onResult("");
        }

        @Override
        public void onFinish(RecogResult recogResult) {
            logMessage("识别一段话结束。如果是长语音的情况会继续识别下段话");
        }

        @Override
        public void onNluResult(String semanticResults) {
            logMessage("语音的在线语义结果 : " + semanticResults);
        }

    };

    /**
     * The field is replaced before the null checks, so a null argument also clears the stored
     * callback.
     */
    public void start(SpeechCallback speechCallback) {
        this.callback = speechCallback;
        if (callback == null) {
            new Throwable("callback is null");
            return;
        }
        if (callback.getActivity() == null) {
            new Throwable("activity is null");
            return;
        }
        Log.e("TAG", "onStartASR");
        // Only a full grant reaches startEngine; a rationale request or a denial ends with
        // onFinish and a missing-permission message.
        PermissionRequest.Builder request = PermissionRequest.create(speechCallback.getActivity());
        request.addPermission(Manifest.permission.RECORD_AUDIO);
        request.addPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        request.addPermission(Manifest.permission.READ_PHONE_STATE);
        request.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        request.setCallback(new PermissionCallback() {
            @Override
            public void onGranted() {
                Log.e("TAG", "onGranted");
                startEngine();
            }

            @Override
            public void onRationaleRequired(List<String> list, List<String> list1) {
                if (callback != null) {
                    callback.onFinish("缺少权限");
                }
            }

            @Override
            public void onDenied(List<String> list, List<String> list1) {
                if (callback != null) {
                    callback.onFinish("缺少权限");
                }
            }
        });
        request.request();
    }

    /**
     * The argument is ignored. Stop and cancel act only between startEngine and onExit.
     */
    public void stop(SpeechCallback speechCallback) {
        if (recognizer != null && started) {
            recognizer.stop();
        }
    }

    public void cancel(SpeechCallback speechCallback) {
        if (recognizer != null && started) {
            recognizer.cancel();
        }
    }

    public void release() {
        if (recognizer != null) {
            recognizer.release();
        }
        instance = null;
    }

    /**
     * For example, payTone=false and UI=true give {decoder=0, vad=dnn, vad.endpoint-timeout=2000};
     * without UI, vad is touch; the five sound entries are added only when payTone is true.
     */
    private Map<String, Object> buildParams(boolean payTone, boolean UI) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("decoder", 0);
        if (UI) {
            params.put("vad", "dnn");
            params.put("vad.endpoint-timeout", 2000);
        } else {
            params.put("vad", "touch");
        }
        if (payTone) {
            params.put("sound_start", RawResIds.bdspeech_recognition_start);
            params.put("sound_end", RawResIds.bdspeech_speech_end);
            params.put("sound_success", RawResIds.bdspeech_recognition_success);
            params.put("sound_error", RawResIds.bdspeech_recognition_error);
            params.put("sound_cancel", RawResIds.bdspeech_recognition_cancel);
        }
        return params;
    }

    private void startEngine() {
        // The flag is set before any other work, so a second grant or start during a running
        // session returns here.
        if (!started) {
            started = true;
        } else {
            return;
        }

        AsrParams params = callback.getParams();
        // A null params object means no tones and no dialog.
        boolean payTone = params == null ? false : params.isPayTone();
        boolean isAsrUI = params == null ? false : params.isUI();
        Map<String, Object> map = buildParams(payTone, isAsrUI);
        Activity activity = callback.getActivity();
        // 需要界面时通过对话框页面识别，否则直接开始识别
        if (isAsrUI && activity != null && !activity.isFinishing()) {
            // recognizerListener is registered on the broadcaster, which becomes the recognizer's
            // listener and is also handed to the dialog's adapter.
            RecognizerBroadcaster broadcaster = new RecognizerBroadcaster();
            broadcaster.addListener(recognizerListener);
            recognizer.setListener(broadcaster);

            // A static handoff is used because the dialog Activity is started by an Intent, which
            // carries no reference to the recognizer, broadcaster or map.
            BaiduASRDialog.setAdapter(new SpeechDialogAdapter(recognizer, broadcaster, map));
            Intent it = new Intent(activity, BaiduASRDigitalDialog.class);
            activity.startActivity(it);
        } else {
            // Recognition starts at once when no dialog is wanted, or when the Activity is missing
            // or finishing.
            recognizer.start(map);
        }
    }

    private void logMessage(String s) {
        Log.e("BD-SPEECH", s);
    }
}
