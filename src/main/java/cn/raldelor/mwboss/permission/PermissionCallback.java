package cn.raldelor.mwboss.permission;

public abstract class PermissionCallback {

    public abstract void onGranted();

    public abstract void onDenied();

    /**
     * @param permissions the runtime permissions
     */
    public final void onRequested(String[] permissions) {

        //Nothing to do
    }
}
