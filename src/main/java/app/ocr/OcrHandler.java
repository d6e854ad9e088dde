/*
 * Runs an OCR capture for a bridge request. respond stores the callback and camera type, asks for
 * camera permission with an explanation, and on approval initializes the OCR access token. Once
 * the token arrives it launches the camera activity and registers an application-wide lifecycle
 * listener. When that camera activity is destroyed, the listener reads the recognized text and
 * base64 image and hands them to deliverResult. resultHandler and cameraType are shared state:
 * respond sets them, and the later asynchronous callbacks read them.
 */
package app.ocr;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.bridge.BridgeCallback;
import app.bridge.BridgeResponder;
import app.hybrid.util.ActivityLifecycleListener;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;

import cn.raldelor.hybrid.core.util.permission.ExplainCallback;
import cn.raldelor.hybrid.core.util.permission.PermissionManager;

public class OcrHandler implements BridgeResponder {
    private Activity activity;
    private String apiKey;
    private int cameraType;
    private BridgeCallback resultHandler;

    /**
     * Registered only after a successful token fetch, this listener removes itself on the first
     * relevant destroy, so one launch delivers at most one result.
     */
    private ActivityLifecycleListener lifecycleCallback = new ActivityLifecycleListener() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity instanceof CameraActivity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
                CameraActivity ca = (CameraActivity) activity;
                String text = ca.getResult();
                String img = ca.getBase64Img();
                // An empty image or empty text reaches the callback as a cancel, not as a result.
                deliverResult(img, text);
            } else if (activity.equals(OcrHandler.this.activity)) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
            }
        }
    };

    public OcrHandler(Activity activity, String apiKey) {
        this.activity = activity;
        this.apiKey = apiKey;
    }

    @Override
    public void respond(int source, final BridgeCallback callback) {
        // Each call overwrites the stored callback, so a pending capture from an earlier request
        // reports to the newest callback.
        resultHandler = callback;
        cameraType = source;
        PermissionManager.getInstance().explainAndRequest((FragmentActivity) activity, "permission_ocr_camera", new ExplainCallback() {
            @Override
            public void onProceed() {
                initOcr(apiKey);
            }

            @Override
            public void onCancel() {
                // A declined explanation cancels through the argument directly, and the OCR SDK is
                // never initialized.
                callback.onCancel();
            }
        });
    }

    private void deliverResult(String img, String text) {
        // Null only if respond never ran; then results are silently dropped.
        if (resultHandler != null) {
            // Either value empty, such as a camera closed without a capture, counts as a cancel.
            if (TextUtils.isEmpty(img) || TextUtils.isEmpty(text)) {
                resultHandler.onCancel();
            } else {
                resultHandler.onResult(img, text);
            }
        }
    }

    private void initOcr(String apiKey) {
        OCR.getInstance(activity).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // The listener is registered after launch and matches any CameraActivity by type.
                CameraActivity.launch(activity, cameraType);
                activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                if (resultHandler != null) {
                    // On token failure the camera is never launched and no listener is registered,
                    // so this error is the only callback the request gets.
                    resultHandler.onError("token获取失败");
                }
            }
        }, apiKey, activity);
    }
}
