/*
 * Receives the outcome of a permission request: PermissionRequest calls onAllGranted directly, and
 * PermissionCheckActivity calls any of the three after the system dialog.
 */
package cn.raldelor.permission;

import java.util.List;

public interface PermissionCallback {

    /**
     * 所有所需权限以获得授权
     */
    void onAllGranted();

    /**
     * 部分所需权限未获得授权
     */
    void onDenied(List<String> allPermissions, List<String> deniedPermissions);

    /**
     * 部分所需权限未获得授权的提示回调
     */
    void onRationaleRequired(List<String> allPermissions, List<String> deniedPermissions);
}
