/*
 * Static permission checks over lists of Android permission names, used by PermissionRequest and
 * PermissionCheckActivity.
 */
package cn.raldelor.hybrid.core.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static boolean isGranted(Activity activity,String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission not granted. An empty list returns true.
     */
    public static boolean allGranted(Activity activity,List<String> permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= isGranted(activity, permission);
            if (!granted) {
                break;
            }
        }
        return granted;
    }

    /**
     * True only for a non-empty list where every entry would show a rationale. An empty or null
     * list gives false, because there is nothing to explain.
     */
    public static boolean shouldShowRationale(Activity activity,List<String> deniedPermissions) {
        boolean should = true;
        if (deniedPermissions == null || deniedPermissions.size() == 0) {
            should = false;
        } else {
            for (String s : deniedPermissions) {
                // AND-ing means a single false makes the whole result false, while the loop still
                // checks every entry.
                should &= ActivityCompat.shouldShowRequestPermissionRationale(activity, s);
            }
        }
        return should;
    }

    /**
     * Keeps the input order. If a check throws, the permissions collected before it are returned.
     */
    public static List<String> getDeniedPermissions(Activity activity,List<String> permissions) {
        List<String> results = new ArrayList<String>();
        try {
            for (String permission : permissions) {
                if (!isGranted(activity,permission)) {
                    results.add(permission);
                }
            }
        } catch (Exception e) {
        }
        return results;
    }
}
