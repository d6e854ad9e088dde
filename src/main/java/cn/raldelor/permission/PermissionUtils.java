/*
 * Static permission checks against an Activity, built on ContextCompat.checkSelfPermission and
 * ActivityCompat.shouldShowRequestPermissionRationale. PermissionRequest and
 * PermissionCheckActivity use areAllGranted to decide whether a dialog is needed, and
 * getDeniedPermissions to choose what to ask for. shouldShowRationale decides between the
 * rationale and denied callbacks.
 */
package cn.raldelor.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * A permission counts as granted only when checkSelfPermission returns PERMISSION_GRANTED. Any
     * other result counts as denied.
     */
    public  static boolean isGranted( Activity context ,String permission){
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 全部都已经得到授权
     * @param context 上下文
     * @param permissions 权限列表
     * @return 如果权限全部被授权返回true，否则返回false
     */
    public static boolean areAllGranted(Activity context,List<String> permissions){
        // Returns false at the first denied permission. An empty list yields true.
        for(String permission : permissions){
            if(!isGranted(context,permission)){
                return false;
            }
        }
        return true;
    }

    /**
     * 需要告诉用户为什么需要这个权限
     * @param context 上下文
     * @param permissions 需要提供的权限列表
     * @return 列表非空且每个权限都需要说明时返回true
     */
    public static  boolean shouldShowRationale(Activity context,List<String> permissions){
        // A null or empty list returns false, unlike areAllGranted, so having nothing denied never
        // leads to a rationale.
        if(permissions == null || permissions.size() == 0) return false;
        for(String permission : permissions){
            // One permission that needs no rationale makes the whole answer false. For [A, B]
            // where only A needs one, the result is false.
            if(!ActivityCompat.shouldShowRequestPermissionRationale(context,permission)){
                return false;
            }
        }
        return true;
    }

    /**
     * 得到指定的权限列表中被拒绝的权限列表
     * @param permissions 需要提供的权限列表
     * @return 被拒绝的权限列表
     */
    public static List<String> getDeniedPermissions(Activity context,List<String> permissions) {
        List<String> toApplyList = new ArrayList<String>();
        // An exception mid-loop is swallowed and the permissions found so far are returned, so a
        // null list yields an empty list.
        try {
            for (String permission : permissions) {
                if (!isGranted(context,permission)) {
                    // Input order is kept, and this is the order later passed to
                    // requestPermissions.
                    toApplyList.add(permission);
                }
            }
        } catch (Exception e) {

        }
        return toApplyList;
    }

}
