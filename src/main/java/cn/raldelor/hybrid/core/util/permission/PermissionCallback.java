/*
 * Receives a request's result: all granted, or denied with the requested and still-denied
 * permission lists.
 */
package cn.raldelor.hybrid.core.util.permission;

import java.util.List;

public interface PermissionCallback {

    void onGranted();

    void onDenied(List<String> permissions, List<String> deniedPermissions);

    void onRationaleRequired(List<String> permissions, List<String> deniedPermissions);

}
