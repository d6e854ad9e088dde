/*
 * Builds and starts a runtime permission request. Builder collects an activity, permission names
 * and an optional callback, and start wraps it in a PermissionRequest. startRequest either answers
 * at once, or hands the builder to PermissionCheckActivity through its static field and launches
 * that activity. Below API 23 (M), or when every permission is already granted, onAllGranted is
 * called synchronously on the calling thread and no activity starts.
 */
package cn.raldelor.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

    private Builder pendingRequest;

    private PermissionRequest(Builder request){
        pendingRequest = request;
    }

    /**
     * Any exception thrown while checking or launching is swallowed, so such a failure reaches no
     * callback.
     */
    private void startRequest(){
        try {
            PermissionCallback callback = pendingRequest.getCallback();
            Activity activity = pendingRequest.getActivity();
            // Before M, permissions are granted at install time, so the request counts as granted
            // without any check.
            if(Build.VERSION.SDK_INT <Build.VERSION_CODES.M){
                if(callback != null){
                    callback.onAllGranted();
                }
                return;
            }
            // An empty permission list also passes here, because areAllGranted returns true for
            // it, so onAllGranted fires without a dialog.
            if(PermissionUtils.areAllGranted(activity,pendingRequest.getPermissions())){
                if(callback != null){
                    callback.onAllGranted();
                }
                return;
            }
            // Must be assigned before startActivity, because PermissionCheckActivity reads it in
            // onCreate.
            PermissionCheckActivity.pendingRequest = pendingRequest;
            activity.startActivity(new Intent(activity, PermissionCheckActivity.class));

        }catch (Exception e){
        }

    }

    /**
     * Usual chain: with(activity), then addPermission for each name, setCallback, and finally
     * start.
     */
    public static Builder with(Activity activity){
        return  new Builder(activity);
    }

    public static class Builder {

        /**
         * 相关活动实例
         */
        private Activity activity;
        /**
         * 需要的权限列表
         */
        private List<String> permissions;
        /**
         * 取得权限的回调
         */
        private PermissionCallback callback;

        public Builder(Activity activity) {
            this.activity = activity;
            if (this.activity == null) {
                Throwable error = new Throwable("activity is null");
            }
            permissions = new ArrayList<String>();
        }

        /**
         * Appends without de-duplication. The list is the same object getPermissions returns,
         * which the permission checks read later.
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

        /**
         * Optional: without a callback the request still runs, but its outcome is reported to no
         * one.
         */
        public Builder setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call creates a fresh PermissionRequest around this builder, so the same builder can
         * be started again.
         */
        public void start(){
            new PermissionRequest(this).startRequest();
        }
    }
}
