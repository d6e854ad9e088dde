/*
 * Builder-based entry point. create(activity) returns a Builder, callers add Android permission
 * names and a PermissionCallback, and request() checks them. Below Android 6.0 (M), or when every
 * permission is already granted, onGranted is reported at once. Otherwise the builder is stored in
 * PermissionCheckActivity.pendingRequest and that activity is started; it prompts the user and
 * reports back. The static field holds one builder, so a second request made before the first
 * finishes replaces it.
 */
package cn.raldelor.hybrid.core.util.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

    private Builder builder;

    private PermissionRequest(Builder builder) {
        this.builder = builder;
    }


    public static Builder create(Activity activity){
        return new Builder(activity);
    }


    private void checkAndRequest() {
        PermissionCallback callback = builder.getCallback();
        // Runtime permissions began with M, and earlier versions grant at install time, so the
        // result is treated as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        Activity activity = builder.getActivity();
        // An empty permission list counts as all granted and never starts the activity.
        if (PermissionUtils.allGranted(activity,builder.getPermissions())){
            if (callback != null){
                callback.onGranted();
            }
        }else {
            // This must be set before startActivity, because PermissionCheckActivity reads it in
            // onCreate.
            PermissionCheckActivity.pendingRequest = builder;
            Intent intent = new Intent(activity, PermissionCheckActivity.class);
            activity.startActivity(intent);
        }
    }


    /**
     * Collects the activity, permissions and callback. It is also the object
     * PermissionCheckActivity reads from pendingRequest.
     */
    public static class Builder{
        private Activity activity;
        private PermissionCallback callback;
        private List<String> permissions;

        public Builder(Activity context){
            this.activity = context;
            if (activity == null){
                new Throwable("activity is null");
            }
            this.permissions = new ArrayList<>();
        }

        /**
         * Duplicates are kept as added.
         */
        public Builder addPermission(String permission) {
            permissions.add(permission);
            return this;
        }


        public Activity getActivity() {
            return activity;
        }

        public PermissionCallback getCallback() {
            return callback;
        }

        public List<String> getPermissions() {
            return permissions;
        }

        public Builder setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call builds a new PermissionRequest over this same builder and checks it
         * immediately.
         */
        public void request(){
            PermissionRequest request = new PermissionRequest(this);
            request.checkAndRequest();
        }
    }

}
