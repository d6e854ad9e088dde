/*
 * A singleton that connects this app to the hybrid core's permission manager. It registers an
 * explainer for each permission name and one event listener that shows and hides a tip popup
 * around each request. registerPermissions must be called to install both. The explainers proceed
 * at once, so the user sees the tip popup and, on later requests, a rationale dialog. The listener
 * keeps the current popup in a field shared by all its callbacks.
 */
package cn.raldelor.mwboss.permission;

import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import lib.permission.PermissionRequest;
import cn.raldelor.hybrid.core.util.permission.ExplainCallback;
import cn.raldelor.hybrid.core.util.permission.PermissionEventListener;
import cn.raldelor.hybrid.core.util.permission.PermissionExplainer;
import cn.raldelor.hybrid.core.view.MessageDialogFragment;
import cn.raldelor.mwboss.view.permission.PermissionTipPopup;

public class PermissionManager {

    /**
     * Created lazily on the first getInstance call.
     */
    private static PermissionManager instance;
    private PermissionTipPopup dialog;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each of these seven names has a case in getMessage.
     */
    public void registerPermissions() {
        registerPermission("permission_location");
        registerPermission("permission_photo_camera");
        registerPermission("permission_photo_external storage");
        registerPermission("permission_scan_camera");
        registerPermission("permission_video_external storage");
        registerPermission("permission_ocr_camera");
        registerPermission("permission_record_audio");
        registerListeners();
    }

    private void registerPermission(String permissionName) {
        cn.raldelor.hybrid.core.util.permission.PermissionManager.getInstance().addExplainer(permissionName, new PermissionExplainer() {
            @Override
            public void explain(FragmentActivity activity, ExplainCallback explainCallback) {
                // Proceeds straight away without showing anything, leaving explanation to the
                // event listener.
                explainCallback.onProceed();
            }
        });
    }

    private void registerListeners() {
        cn.raldelor.hybrid.core.util.permission.PermissionManager.getInstance().setEventListener(new PermissionEventListener() {
            @Override
            public void onRequestStarted(FragmentActivity activity, String permission) {
                // A new popup replaces the previous one at every request start. It is shown here
                // only when isFirstRequest is true; onBeforeRequest shows it in any case.
                dialog = new PermissionTipPopup(activity, getMessage(permission));
                if (dialog.isFirstRequest()) {
                    dialog.show();
                }
            }

            @Override
            public void onBeforeRequest(String permission) {
                if (dialog != null) {
                    dialog.show();
                }
            }

            @Override
            public void onExplainRequired(FragmentActivity activity, String permission, PermissionRequest permissions, ExplainCallback callback) {
                // On a non-first request the rationale dialog opens and the popup is dismissed. On
                // a first request the popup is only dismissed, and the callback is not called
                // here.
                if (dialog != null) {
                    if (!dialog.isFirstRequest()) {
                        showRationale(activity, permission, permissions, callback);
                    }
                    dialog.dismiss();
                }
            }

            @Override
            public void onRequestFinished() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * A name with no case returns an empty string.
     */
    private String getMessage(String permission) {
        String message = "";
        switch (permission) {
            case "permission_location":
                message = "位置权限使用说明";
                break;
            case "permission_photo_camera":
            case "permission_ocr_camera":
            case "permission_scan_camera":
                message = "相机权限使用说明";
                break;
            case "permission_photo_external storage":
            case "permission_video_external storage":
                message = "存储权限使用说明";
                break;
            case "permission_record_audio":
                message = "麦克风权限使用说明";
                break;
        }
        return message;
    }

    private void showRationale(FragmentActivity activity, String permission, PermissionRequest permissions, ExplainCallback callback) {
        // A name with no case in getDialogTexts gives an empty title and message.
        String[] texts = getDialogTexts(permission);
        MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.setTitle(texts[0]);
        dialog.setMessage(texts[1]);
        dialog.setGravity(Gravity.CENTER);
        // Cancel dismisses the dialog and reports onCancel; the right button dismisses it and lets
        // the pending request proceed.
        dialog.setLeftButton("取消", (dialogInterface, which) -> {
            dialogInterface.dismiss();
            callback.onCancel();
        });
        dialog.setRightButton("去开启", ((dialogInterface, which) -> {
            dialogInterface.dismiss();
            permissions.proceed();
        }));
        // Shown through the activity's fragment manager under the tag base_dialog.
        dialog.show(activity.getSupportFragmentManager(), "base_dialog");
    }

    /**
     * Returns a title at index 0 and a message at index 1, which is the order showRationale reads
     * them.
     */
    private String[] getDialogTexts(String permission) {
        String[] texts;
        switch (permission) {
            case "位置":
                texts = new String[]{"允许示例应用访问位置权限", "根据您的位置信息展示附近门店信息"};
                break;
            case "相机":
                texts = new String[]{"允许示例应用访问相机权限", "为您实现扫码、拍摄照片并上传的功能"};
                break;
            case "相册":
                texts = new String[]{"允许示例应用访问存储权限", "为您实现照片或视频的取用与保存的功能"};
                break;
            case "麦克风":
                texts = new String[]{"允许示例应用访问麦克风权限", "为您实现编辑菜单语音输入的功能"};
                break;
            case "日历":
                texts = new String[]{"允许示例应用访问日历权限", "为您实现日程提醒的功能"};
                break;
            default:
                texts = new String[]{"", ""};
        }
        return texts;
    }
}
