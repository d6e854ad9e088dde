/*
 * Runs app-level permission requests keyed by names such as permission_location, with an optional
 * one-time explanation shown first. explainAndRequest checks the explainer map and a
 * SharedPreferences file that records, per key, when its explanation was shown. It then maps the
 * key to Android permissions and passes them to PermissionRequester. Results go back through the
 * caller's ExplainCallback: onProceed means granted, and onCancel means denied or the explanation
 * was declined. The optional PermissionEventListener is told when a request starts, before the
 * system prompt, when a rationale is needed, and when a grant or denial arrives. The single
 * instance holds the explainers and the listener for the whole process.
 */
package cn.raldelor.hybrid.core.util.permission;

import android.Manifest;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import cn.raldelor.hybrid.api.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import lib.permission.PermissionRequest;
import lib.permission.PermissionRequestCallback;
import lib.permission.PermissionRequester;

public class PermissionManager {
    /**
     * Keyed by the app-level keys handled in getPermissionsFor, not by Android permission names.
     */
    private Map<String, PermissionExplainer> explainers = new HashMap<>();
    private PermissionEventListener listener = null;
    private static PermissionManager instance;

    private PermissionManager(){}

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static PermissionManager getInstance(){
        if (instance == null) {
            synchronized (PermissionManager.class) {
                instance = new PermissionManager();
            }
        }
        return instance;
    }

    /**
     * Registration is skipped for a key whose explanation already has a stored timestamp. A key
     * explained in an earlier run therefore never gets an explainer, and shouldExplain stays false
     * for it.
     */
    public void addExplainer(String permission, PermissionExplainer explainer) {
        if (hasExplained(AppUtils.getApplication(),permission)){
            return;
        }
        explainers.put(permission, explainer);
    }

    public PermissionExplainer getExplainer(String permission) {
        return explainers.get(permission);
    }

    /**
     * True only when the key has not been explained yet and an explainer is registered for it.
     */
    public boolean shouldExplain(Context context,String permission) {
        if (hasExplained(context,permission)){
            return false;
        }
        return null != getExplainer(permission);
    }

    private boolean hasExplained(Context context,String permission){
        // A key that was never stored reads as 0, so only a stored positive time counts as
        // explained.
        long time = context.getSharedPreferences("permission_explain.sp",Context.MODE_PRIVATE).getLong(permission,0);
        return time > 0;
    }

    public void explainAndRequest(final FragmentActivity activity, final String permission, final ExplainCallback callback) {
        if (shouldExplain(activity,permission)) {
            // The wrapper turns the explainer's proceed into the real request. Cancel goes
            // straight to the caller without any system prompt.
            getExplainer(permission).explain(activity, new ExplainCallback() {
                @Override
                public void onProceed() {
                    performRequest(activity,callback,permission,getPermissionsFor(permission));
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
            // The timestamp is written as soon as explain is called, not when the user answers, so
            // even a cancelled explanation is not shown again. commit writes it synchronously.
            activity.getSharedPreferences("permission_explain.sp",Context.MODE_PRIVATE).edit().putLong(permission,System.currentTimeMillis()).commit();
        } else {
            performRequest(activity,callback,permission,getPermissionsFor(permission));
        }
    }

    private void performRequest(final FragmentActivity activity, final ExplainCallback callback,final String permission, String... permissions){
        // The display label goes to the listener in onShowRationale. Unknown keys pass an empty
        // string.
        final String name = getPermissionGroupName(permission);
        if (listener != null) {
            listener.onRequestStarted(activity, permission);
        }

        // Each Android permission the key maps to is added to one PermissionRequester request.
        PermissionRequester.Builder builder = PermissionRequester.with(activity);
        for (String p : permissions) {
            builder.addPermission(p);
        }

        builder.setCallback(new PermissionRequestCallback() {
            @Override
            public void onGranted() {
                if (listener != null) {
                    listener.onRequestFinished();
                }
                // The caller hears onProceed only after the listener has been told that the
                // request finished.
                callback.onProceed();
            }

            @Override
            public void onDenied() {
                if (listener != null) {
                    listener.onRequestFinished();
                }
                callback.onCancel();
            }

            @Override
            public void onBeforeRequest(FragmentActivity activity, PermissionRequest request) {
                // onBeforeRequest is sent here, before the system prompt, and the request always
                // proceeds.
                if (listener != null) {
                    listener.onBeforeRequest(permission);
                }
                request.proceed();
            }

            @Override
            public void onShowRationale(FragmentActivity activity, PermissionRequest request) {
                // With a listener, the listener decides what happens next and gets the request and
                // the caller's callback. Without one, the request goes straight on to the system
                // prompt.
                if (listener != null) {
                    listener.onExplainRequired(activity, name, request,callback);
                } else {
                    request.proceed();
                }
            }
        });
        builder.request();
    }

    /**
     * Maps a key to the label used in rationale messages. The two storage keys contain a space and
     * must match it exactly.
     */
    private String getPermissionGroupName(String permission) {
        String name;
        switch (permission){
            case "permission_record_audio":
                name = "麦克风";
                break;
            case "permission_photo_camera":
            case "permission_scan_camera":
            case "permission_ocr_camera":
                name = "相机";
                break;
            case "permission_location":
                name = "位置";
                break;
            case "permission_photo_external storage":
            case "permission_video_external storage":
                name = "相册";
                break;
            default:
                name = "";
        }
        return name;
    }

    /**
     * Translates an app-level key into Android permission names. For example, permission_location
     * gives both fine and coarse location. An unknown key gives an empty array, so the requester
     * gets no permissions.
     */
    private String[] getPermissionsFor(String permission){
        String[] permissions;
        switch (permission) {
            case "permission_location":
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
                break;
            case "permission_record_audio":
                permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                break;
            case "permission_photo_external storage":
            case "permission_video_external storage":
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                break;
            case "permission_photo_camera":
            case "permission_scan_camera":
            case "permission_ocr_camera":
                permissions = new String[]{Manifest.permission.CAMERA};
                break;
            default:
                permissions = new String[]{};
        }
        return permissions;
    }

    /**
     * Pass null to remove the listener; every hook checks for null before it calls.
     */
    public void setEventListener(PermissionEventListener listener) {
        this.listener = listener;
    }
}
