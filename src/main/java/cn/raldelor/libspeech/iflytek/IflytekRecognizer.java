/*
 * Wraps the iFlytek cloud recognizer as a process-wide singleton SpeechEngine. start stores the
 * caller's callback and requests audio, network, phone-state and storage permissions; once they
 * are granted, it either shows the SDK dialog or starts listening without one. Both SDK listeners
 * send results through sendResult, which packs the status and text into IflytekAsrResult and
 * passes the Gson JSON to the stored callback. Errors go to callback.onError, or to
 * callback.onFinish for permission codes. Every listener shares the callback field, and each start
 * call replaces it, so results from an earlier session reach whichever callback was set last.
 */
package cn.raldelor.libspeech.iflytek;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.raldelor.hybrid.api.controller.multimedia.AsrParams;
import cn.raldelor.libspeech.SpeechCallback;
import cn.raldelor.libspeech.SpeechEngine;
import cn.raldelor.libspeech.util.LogUtils;
import cn.raldelor.hybrid.core.util.permission.PermissionCallback;
import cn.raldelor.hybrid.core.util.permission.PermissionRequest;

import com.google.gson.Gson;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.List;

public class IflytekRecognizer implements SpeechEngine {

    private InitListener initListener;
    private RecognizerListener recognizerListener;
    private RecognizerDialogListener dialogListener;
    private SpeechRecognizer speechRecognizer;
    private RecognizerDialog recognizerDialog;
    /**
     * Set by start and read at event time by every listener, sendResult and cancel. While it is
     * null, sendResult drops results.
     */
    private SpeechCallback callback;
    /**
     * getInstance creates this once. The Context from that first call supplies the application
     * context for the recognizer.
     */
    private static IflytekRecognizer instance;

    /**
     * All three listeners are built before initRecognizer, so initListener is already non-null
     * when it is passed to createRecognizer.
     */
    private IflytekRecognizer(Context context) {
        // Only logs the init code. A failure is never reported to the callback, and later calls
        // see it only if speechRecognizer is null.
        initListener = new InitListener() {
            @Override
            public void onInit(int code) {
                LogUtils.log("SpeechRecognizer init() code = " + code);
                if (code != ErrorCode.SUCCESS) {
                    LogUtils.log("初始化失败，错误码：" + code);
                }
            }
        };


        // Listener for the session without a dialog. Begin of speech sends status 1 with empty
        // text before any result arrives.
        recognizerListener = new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {
                LogUtils.log("语音识别已经准备好，可以开始说话");
                sendResult(IflytekAsrResult.RESULT_STATUS_BEGIN, "");
            }

            @Override
            public void onError(SpeechError error) {
                try {
                    LogUtils.log(error.getErrorCode() + " == " + error.getErrorDescription());

                    // Permission errors end the session through onFinish with a message instead of
                    // onError. Other errors are sent with engine PLATFORM_IFLYTEK and sub-code
                    // -1. Any exception here, including one from a null callback, is swallowed.
                    if (IflytekErrorCodes.isPermissionError(error.getErrorCode())) {
                        callback.onFinish("没有权限");
                    } else {
                        callback.onError(AsrParams.PLATFORM_IFLYTEK,
                                error.getErrorCode(),
                                -1,
                                error.getErrorDescription());
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void onEndOfSpeech() {
                LogUtils.log("语音识别结束");
            }

            // The last packet sends only status 3 with empty text, and its own content is never
            // parsed. Any other packet goes out as status 2 with the text from ResultParser.parse,
            // e.g. {"result_status":2,"results_recognition":["text"]}. A failure while parsing or
            // sending reports code 101 with sub-code -1.
            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                try {
                    if (isLast) {
                        //最后一次结束
                        sendResult(IflytekAsrResult.RESULT_STATUS_END, "");
                        return;
                    }
                    LogUtils.log(result.getResultString());
                    String text = ResultParser.parse(result.getResultString());
                    LogUtils.log(text);
                    sendResult(IflytekAsrResult.RESULT_STATUS_SUCCESS, text);
                } catch (Exception e) {
                    callback.onError(AsrParams.PLATFORM_IFLYTEK,
                            101,
                            -1,
                            e.getMessage());
                    return;
                }

            }

            @Override
            public void onVolumeChanged(int i, byte[] bytes) {
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }

        };

        // Dialog counterpart of recognizerListener. Here only code 10105 counts as a permission
        // error, while the path without a dialog uses the full IflytekErrorCodes.isPermissionError
        // list.
        dialogListener = new RecognizerDialogListener() {
            @Override
            public void onError(SpeechError error) {
                try {
                    LogUtils.log("xf-dialog : " + error.getErrorCode() + " = " + error.getErrorDescription());
                    if (error.getErrorCode() == 10105) {
                        callback.onFinish("没有权限");
                    } else {
                        callback.onError(AsrParams.PLATFORM_IFLYTEK,
                                error.getErrorCode(),
                                -1,
                                error.getErrorDescription());
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {

                try {
                    LogUtils.log("xf-dialog : " + result.getResultString());
                    if (isLast) {
                        //最后一次结束
                        sendResult(IflytekAsrResult.RESULT_STATUS_END, "");
                        return;
                    }
                    String json = result.getResultString();
                    LogUtils.log(json);
                    String text = ResultParser.parse(json);
                    LogUtils.log(text);
                    sendResult(IflytekAsrResult.RESULT_STATUS_SUCCESS, text);
                } catch (Exception e) {
                    callback.onError(AsrParams.PLATFORM_IFLYTEK,
                            101,
                            -1,
                            e.getMessage());
                    return;
                }
            }
        };

        initRecognizer(context);
    }

    /**
     * Runs only after permissions are granted. UI mode needs an activity that is not finishing;
     * otherwise the dialog-less recognizer is used. A missing recognizer is only logged and the
     * callback is never told; a failed start goes to onError with its code. Exceptions are swallowed.
     */
    private void startRecognition() {

        try {
            if (speechRecognizer == null) {
                LogUtils.log("asr 初始化失败");
                return;
            }
            if (callback == null) {
                return;
            }

            AsrParams params = callback.getParams();
            Activity activity = callback.getActivity();
            // UI mode needs non-null params with isUI true and an activity that is not finishing.
            // For example, a finishing activity falls through to listening without a dialog.
            if (params != null && params.isUI() && activity != null && !activity.isFinishing()) {
                showDialog(activity);
                return;
            }
            // Parameters are reset and applied again before every listening session.
            setRecognizerParams();
            int ret = speechRecognizer.startListening(recognizerListener);
            if (ret != ErrorCode.SUCCESS) {
                LogUtils.log("听写失败,错误码：" + ret);
                callback.onError(AsrParams.PLATFORM_IFLYTEK, ret, -1, "听写失败,错误码：" + ret);
            } else {
                LogUtils.log("请开始说话");
            }
        }catch (Exception e) {}
    }

    /**
     * The application context is passed, so the singleton's recognizer holds no reference to the
     * caller's activity.
     */
    private void initRecognizer(Context context) {
        speechRecognizer = SpeechRecognizer.createRecognizer(context.getApplicationContext(), initListener);
    }

    /**
     * Registers the app id with the SDK as the string "appid=" followed by the id. It is static,
     * so it can run before any instance exists.
     */
    public static void initSpeechUtility(Context context, String appid) {
        SpeechUtility.createUtility(context, "appid=" + appid);
    }

    /**
     * Setting PARAMS to null clears earlier settings first. The method then selects the cloud
     * engine, JSON results, zh_cn with a mandarin accent, endpoint values 5000 and 3000, a
     * SPEECH_TIMEOUT of 60000 and ASR_PTT 0.
     */
    public void setRecognizerParams() {
        speechRecognizer.setParameter(SpeechConstant.PARAMS, null);
        speechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        speechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        speechRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        speechRecognizer.setParameter(SpeechConstant.VAD_BOS, "5000");
        speechRecognizer.setParameter(SpeechConstant.VAD_EOS, "3000");
        speechRecognizer.setParameter(SpeechConstant.SPEECH_TIMEOUT, "60000");
        speechRecognizer.setParameter(SpeechConstant.ASR_PTT, "0");
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads from both constructing it. Later calls ignore their context.
     */
    public static IflytekRecognizer getInstance(Context context) {
        if (instance == null) {
            synchronized (IflytekRecognizer.class) {
                if (instance == null) {
                    instance = new IflytekRecognizer(context);
                }
            }
        }
        return instance;
    }

    private void showDialog(Activity activity) {
        // A dialog is created with the activity of each start, unless the last one is still showing.
        if (recognizerDialog == null || !recognizerDialog.isShowing()) {
            recognizerDialog = new RecognizerDialog(activity, initListener);
        }

        // True only when the previous dialog is still showing, because a newly created dialog is
        // not shown yet. A repeated start therefore leaves the open dialog untouched.
        if (recognizerDialog.isShowing()) {
            return;
        }

        // Same settings as setRecognizerParams except that SPEECH_TIMEOUT is not set and
        // view_tips_plain is set to false.
        recognizerDialog.setParameter(SpeechConstant.PARAMS, null);

        recognizerDialog.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        recognizerDialog.setParameter(SpeechConstant.RESULT_TYPE, "json");
        //设置语音输入语言：zh_cn 为简体中文
        recognizerDialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        //设置方言：mandarin 为普通话
        recognizerDialog.setParameter(SpeechConstant.ACCENT, "mandarin");
        recognizerDialog.setParameter("view_tips_plain", "false");
        // 语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizerDialog.setParameter(SpeechConstant.VAD_BOS, "5000");
        //语音后端点：后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        recognizerDialog.setParameter(SpeechConstant.VAD_EOS, "3000");
        //设置返回结果标点符号
        recognizerDialog.setParameter(SpeechConstant.ASR_PTT, "0");
        // Results and errors from the dialog go to dialogListener, not recognizerListener.
        recognizerDialog.setListener(dialogListener);

        recognizerDialog.show();
    }

    /**
     * The callback is stored before the null checks, so a null callback still replaces the
     * previous one. A null callback or activity returns without notifying anyone.
     */
    public void start(final SpeechCallback callback) {
        this.callback = callback;
        if (this.callback == null) {
            Throwable throwable = new Throwable("callback is null");
            return;
        }

        if (this.callback.getActivity() == null) {
            Throwable throwable = new Throwable("activity is null");
            return;
        }

        // Recognition starts only from onGranted. Both the rationale and the denial cases end the
        // session with onFinish and the same message.
        PermissionRequest.Builder request = PermissionRequest.create(callback.getActivity());
        request.addPermission(Manifest.permission.RECORD_AUDIO);
        request.addPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        request.addPermission(Manifest.permission.READ_PHONE_STATE);
        request.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        request.setCallback(new PermissionCallback() {
            @Override
            public void onGranted() {
                Log.e("TAG", "onGranted");
                startRecognition();
            }

            @Override
            public void onRationaleRequired(List<String> request, List<String> granted) {
                // These handlers read the callback field when they fire, not the argument passed
                // to start.
                if (IflytekRecognizer.this.callback != null) {
                    IflytekRecognizer.this.callback.onFinish("缺少权限");
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions, List<String> alwaysDenied) {
                if (IflytekRecognizer.this.callback != null) {
                    IflytekRecognizer.this.callback.onFinish("缺少权限");
                }
            }
        });
        request.request();
    }

    /**
     * Acts only on the recognizer without a dialog and does not use its argument. Any remaining
     * result still arrives through recognizerListener.
     */
    public void stop(SpeechCallback callback) {
        try {
            if (speechRecognizer != null) {
                speechRecognizer.stopListening();
            }
        } catch (Exception e) {}
    }

    /**
     * Notifies the stored callback, not the argument, through onResult with a plain message
     * instead of result JSON. An open dialog is not touched.
     */
    public void cancel(SpeechCallback callback) {
        try {
            if (speechRecognizer != null) {
                speechRecognizer.cancel();
                if(this.callback != null) {
                    this.callback.onResult("取消方法调用成功");
                }
            }
        } catch (Exception e) {
        }
    }

    public void release() {
    }

    /**
     * Wraps the text in a one-element array. For example, (3, "") yields
     * {"result_status":3,"results_recognition":[""]}.
     */
    private void sendResult(int resultStatus, String text) {
        if (callback != null) {
            IflytekAsrResult asrResult = new IflytekAsrResult();
            asrResult.setResult_status(resultStatus);
            asrResult.setResults_recognition(new String[]{text});
            String resultJson = new Gson().toJson(asrResult);
            LogUtils.log(resultJson);
            callback.onResult(resultJson);
        }
    }
}
