/*
 * Shows the system permission prompt for a request passed in through the static pendingRequest
 * field, which PermissionRequest sets just before starting this activity. onCreate asks only for
 * the permissions not yet granted. The result handler checks the full list again and calls at most
 * one callback method before finishing. onDestroy clears pendingRequest, so each request is used
 * by one activity instance.
 */
package cn.raldelor.hybrid.core.util.permission;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * 用来处理权限校验的Activity
 */
public class PermissionCheckActivity extends Activity {

    //待处理的权限请求
    public static PermissionRequest.Builder pendingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions();
    }


    private void requestPermissions() {
        List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(this,pendingRequest.getPermissions());
        // The request code 1024 has to match the check in onRequestPermissionsResult, or the
        // result is ignored and the activity stays open.
        ActivityCompat.requestPermissions(this,deniedPermissions.toArray(new String[deniedPermissions.size()]),1024);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024){
            if (pendingRequest.getCallback() == null) {
                // A request built without a callback has nobody to answer.
            } else if (PermissionUtils.allGranted(this,pendingRequest.getPermissions())){
                pendingRequest.getCallback().onGranted();
            }else {
                List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(this, pendingRequest.getPermissions());
                // A rationale is reported only when every still-denied permission would show one.
                // A mix, such as CAMERA true and RECORD_AUDIO false, falls through to onDenied.
                if (PermissionUtils.shouldShowRationale(this,deniedPermissions)) {
                    pendingRequest.getCallback().onRationaleRequired(pendingRequest.getPermissions(), deniedPermissions);
                } else {
                    pendingRequest.getCallback().onDenied(pendingRequest.getPermissions(), deniedPermissions);
                }
            }
            // Runs for any result with code 1024, including when there is no callback, so the
            // transparent host never lingers.
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here drops the builder, its activity and its callback once the prompt flow
        // ends.
        pendingRequest = null;
    }

}
