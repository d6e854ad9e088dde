/*
 * Hosts the system permission dialog for a request handed over through the static pendingRequest
 * field, which PermissionRequest sets before starting this activity. onCreate asks only for the
 * permissions not yet granted. onRequestPermissionsResult re-checks the whole list, reports the
 * outcome to the request's callback and finishes. onDestroy clears the static field, so a request
 * lives only as long as one activity instance.
 */
package cn.raldelor.permission;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检测Activity
 */
public class PermissionCheckActivity extends Activity {

    /**
     * Set by PermissionRequest.startRequest just before this activity is launched. It is the only
     * channel carrying the request in, since no Intent extras are used. Being static, it holds one
     * request at a time.
     */
    public static PermissionRequest.Builder pendingRequest;

    /**
     * Any exception here is turned into an onRationaleRequired call, with the full list as both
     * arguments, and the activity then closes. With a null pendingRequest, the catch only
     * finishes.
     */
    private void checkAndRequestPermissions() {
        try {
            // 得到没有赋予的权限
            List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(
                    this, pendingRequest.getPermissions());
            
            // Only still-denied permissions are asked for. The code 1024 is what
            // onRequestPermissionsResult matches on, so the two values must stay equal.
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]),
                    1024);
            
        } catch (Exception e) {
            if(pendingRequest != null && pendingRequest.getCallback() != null){
                List<String> list = pendingRequest.getPermissions();
                // A null permission list is swapped for an empty one, so the callback gets an
                // empty list rather than null.
                if(list == null){
                    list = new ArrayList<>();
                }
                pendingRequest.getCallback().onRationaleRequired(list, list);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAndRequestPermissions();
    }

    @Override
    protected void onDestroy() {
        // On the normal path this runs after finish, so the callbacks in
        // onRequestPermissionsResult have already used the request before it is cleared.
        super.onDestroy();
        // 释放内存
        pendingRequest = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The grant arrays from the system are not consulted. The outcome is recomputed by
        // checking every requested permission again, so permissions granted before the dialog
        // count too.
        if (requestCode == 1024) {
            if (pendingRequest.getCallback() == null) {
                // A request built without a callback has no one to tell; it only closes.
            } else if (PermissionUtils.areAllGranted(this, pendingRequest.getPermissions())) {
                // 回调用户授予了权限
                pendingRequest.getCallback().onAllGranted();
            } else {
                // 获取没有授予的权限
                List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(this, pendingRequest.getPermissions());
                // 如果需要告诉用户为什么需要提供这权限
                if (PermissionUtils.shouldShowRationale(this, deniedPermissions)) {
                    // Reached only when every still-denied permission should show a rationale. For
                    // denied [CAMERA, STORAGE] where only CAMERA wants one, shouldShowRationale is
                    // false and the request goes to onDenied instead.
                    pendingRequest.getCallback().onRationaleRequired(pendingRequest.getPermissions(), deniedPermissions);
                } else {
                    pendingRequest.getCallback().onDenied(pendingRequest.getPermissions(), deniedPermissions);
                }
            }
            // Finishing on every path for this request code closes the activity, which then clears
            // pendingRequest in onDestroy.
            finish();
        }
    }
}
