/*
 * Shows a transparent screen that asks for the runtime permissions passed in its intent; in force
 * mode it holds the user on a settings prompt while any remain denied. start builds the intent and
 * onCreate reads it. onResume makes a single system request on API 23 and up and sets requested,
 * which onSaveInstanceState keeps across recreation. After that, the result callback and each
 * later resume show either the settings dialog, listing explanations of missing permissions, or
 * finish the activity.
 */
package cn.raldelor.mwboss.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.raldelor.mwboss.view.WindowHelper;

import java.util.ArrayList;

public class PermissionActivity extends AppCompatActivity {

    private String[] permissions;
    /**
     * Request code for the single permission request; a result with any other code finishes the
     * activity.
     */
    private int requestCode = 3;

    /**
     * 是否申请过权限了
     */
    private boolean requested = false;

    private ArrayList<PermissionBean> permissionList;
    /**
     * When false, a denial simply finishes the activity instead of showing the settings prompt.
     */
    private boolean forceMode;
    /**
     * The settings prompt currently shown, or null; showSettingsDialog replaces it each time it
     * runs.
     */
    private AlertDialog dialog;

    /**
     * Relies on the granted flags set in onRequestPermissionsResult; when onResume calls
     * showSettingsDialog, these flags are reused without being refreshed.
     */
    private String buildMessage() {
        StringBuffer buffer = new StringBuffer();
        if (isPermissionListEmpty()) {
            buffer.append("当前缺少必要权限");
        } else {
            buffer.append("当前缺少必要权限如下：\n");
            for (PermissionBean permissionBean : permissionList) {
                if (!permissionBean.isGranted()) {
                    buffer.append(permissionBean.getExplain());
                    buffer.append("\n");
                }
            }
        }
        buffer.append("请点击\"设置\"-\"权限\"打开所需权限\n");
        buffer.append("授权后点击两下返回键即可回到示例应用");
        return buffer.toString();
    }

    /**
     * Clears the reference only when the dialog is showing; a dialog already dismissed keeps its
     * reference until it is replaced.
     */
    private void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void readIntent() {
        // The list arrives as Parcelable extras; permissions is derived from it and is null when
        // the list is null or empty.
        permissionList = getIntent().getParcelableArrayListExtra("permissionList");
        permissions = toPermissionArray(permissionList);
        forceMode = getIntent().getBooleanExtra("force", false);
    }

    private boolean isPermissionListEmpty() {
        return null == permissionList || permissionList.size() == 0;
    }

    private void showSettingsDialog() {
        dismissDialog();
        String message = buildMessage();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's system details page; when the user comes back, onResume checks
                // the permissions again.
                openAppSettings();
            }
        });
        dialog = builder.show();
        // Not cancelable by touch or back, so the user must choose exit or settings.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window and an empty view leave only the system request and the dialog
        // visible.
        WindowHelper.applyColor(this, Color.TRANSPARENT);
        readIntent();
        if (isPermissionListEmpty()) {
            finish();
        }
        View view = new View(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        setContentView(view);
        // Restores requested, so a recreated activity does not ask again and goes straight to the
        // re-check in onResume.
        if (savedInstanceState != null) {
            requested = savedInstanceState.getBoolean("requested");
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("", "permission-->onRequestPermissionsResult...");
        // A result for another request code finishes the activity without checking anything.
        if (this.requestCode == requestCode) {
            // Refreshes the granted flag of every entry from the current permission state before
            // buildMessage lists the missing ones.
            if (PermissionHelper.hasDenied(this, permissions) && forceMode) {
                for (PermissionBean permissionBean : permissionList) {
                    boolean granted = !PermissionHelper.isDenied(this, permissionBean.getPermission());
                    permissionBean.setGranted(granted);
                }
                showSettingsDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // requested is true once the system request has been made, for example when the user
        // returns from settings.
        if (requested) {
//            进入设置界面后回到 PermissionActivity
            if (PermissionHelper.hasDenied(this, permissions) && forceMode) {
                showSettingsDialog();
            } else {
                finish();
            }
        } else {
            // Below API 23 permissions are granted at install time, so there is nothing to ask.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//23
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                // Set after the request, so later resumes take the re-check branch instead of
                // asking again.
                requested = true;
            } else {
                finish();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("requested", requested);
    }

    /**
     * Returns null for a null or empty list; otherwise it returns one permission name per entry,
     * in list order.
     */
    private String[] toPermissionArray(ArrayList<PermissionBean> list) {
        if (null == list || list.size() == 0) {
            return null;
        }
        String[] pers = new String[list.size()];
        int i = 0;
        for (PermissionBean p : permissionList) {
            pers[i++] = p.getPermission();
        }
        return pers;
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context such as the Application
     * that PermissionHelper passes.
     */
    public static void start(Context context, ArrayList<PermissionBean> permissionList, boolean forceMode) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putParcelableArrayListExtra("permissionList", permissionList);
        intent.putExtra("force", forceMode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
