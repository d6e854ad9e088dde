/*
 * Requests runtime permissions by launching PermissionActivity and reports the outcome to a
 * PermissionCallback once that activity is destroyed. When nothing is denied, the callback gets
 * onGranted at once. Otherwise a lifecycle listener is registered on the Application, each
 * permission is paired with its explanation in a PermissionBean, and the activity is started. On
 * destroy, the listener re-checks every permission, calls onGranted or onDenied, and unregisters
 * itself.
 */
package cn.raldelor.mwboss.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;

import androidx.core.content.ContextCompat;

import app.hybrid.util.ActivityLifecycleListener;
import app.sdk.monitor.lifecycle.ActivityLifecycleHelper;

import java.util.ArrayList;

/**
 * 封装一下权限操作。此处给到的 permission 以及 explains 是拍平的
 */
public class PermissionHelper {
    public static void requestPermissions(Activity activity, PermissionCallback callback, String[] permissions, String[] explains, boolean forceMode) {
        if (!PermissionHelper.hasDenied(activity, permissions)) {//全部已授权
            callback.onRequested(permissions);
            callback.onGranted();
            return;
        }
        ActivityLifecycleListener activityCallback = new ActivityLifecycleListener() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Reacts to the first PermissionActivity destroyed after registration and then
                // unregisters, so later destroys do not call the callback again.
                if (activity instanceof PermissionActivity) {

                    callback.onRequested(permissions);

                    if (!hasDenied(activity, permissions)) {
                        callback.onGranted();
                    } else {
                        callback.onDenied();
                    }

                    ActivityLifecycleHelper.unregister(activity.getApplication(), this);
                }
            }
        };
        ActivityLifecycleHelper.register(activity.getApplication(), activityCallback);
        //这里把权限放进去之后，后面onActivityDestroyed是在PermissionActivity销毁时回调，然后调用callback的通知
        ArrayList<PermissionBean> permissionList = new ArrayList<>();
        int i = 0;
        for (String str : permissions) {
            PermissionBean p = new PermissionBean(Parcel.obtain());
            p.setPermission(str);
            // explains must have at least as many entries as permissions; explains[i] pairs with
            // permissions[i].
            p.setExplain(explains[i++]);
            permissionList.add(p);
        }
//        start的时候生成intent， 把permissionList塞进去，自己找出permissions
        PermissionActivity.start(activity.getApplication(), permissionList, forceMode);
    }

    /**
     * 是否有权限被拒
     */
    public static boolean hasDenied(Activity activity, String[] permissions) {
        // Stops at the first denied permission; an empty array returns false.
        for (String permission : permissions) {
            if (PermissionHelper.isDenied(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是某权限被拒
     *
     */
    public static boolean isDenied(Context c, String permission) {
        return ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_DENIED;
    }

}
