/*
 * Translates the page's short permission names (calendar, album, location, microphone, camera)
 * into Android permission arrays and popup texts, and checks grants; ExtUtilController uses all
 * three.
 */
package cn.raldelor.mwboss.hybird.controller.util;

import android.content.Context;
import android.content.pm.PackageManager;

final class PermissionUtils {

    /**
     * 请求权限相对应的策略
     *
     * @param permission - 权限
     * @return 获取Android.permission.xxx相应的地址
     */
    public static String[] mapPermissions(String permission) {
        // Matching is case-sensitive, and the name must be non-null, since a switch on a null
        // String throws NullPointerException; "Camera" or any other unknown name gives a new empty
        // array.
        switch (permission) {
            case "calendar":
                return new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
            case "album":
                return new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            case "location":
                return new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
            case "microphone":
                return new String[]{"android.permission.RECORD_AUDIO"};
            case "camera":
                return new String[]{"android.permission.CAMERA"};
            default:
                return new String[0];
        }
    }

    /**
     * 获取权限描述
     *
     * @param permission - 权限
     * @return 描述
     */
    public static String getPermissionDescription(String permission) {
        // Uses the same five names as mapPermissions; any other name gives an empty string.
        switch (permission) {
            case "calendar":
                return "日历权限使用说明";
            case "album":
                return "存储权限使用说明";
            case "location":
                return "位置权限使用说明";
            case "microphone":
                return "麦克风权限使用说明";
            case "camera":
                return "相机权限使用说明";
            default:
                return "";
        }
    }

    /**
     * 是否有权限
     *
     * @param context 上下文
     * @param permissions 权限
     * @return 如果有某一个权限没有的话，那么就不能进行
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission not granted and returns false; an empty array returns
        // true, which is why callers test for zero length first.
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
