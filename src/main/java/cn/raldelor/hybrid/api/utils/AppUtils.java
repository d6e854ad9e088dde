/*
 * Static helpers for the hybrid page layer. They fetch the process Application by reflecting on
 * the platform's ActivityThread, open the app's system settings page, build toolbar back-button
 * and title views from a ToolbarTheme, gather device, version and toolbar data into an
 * AppInfoResult, and read notification and color settings. The reflection path runs from get to
 * loadApplication. loadApplication asks getActivityThread for the thread object, trying a static
 * field first and a static method second, then invokes getApplication on that object. Caught
 * reflection failures print a stack trace and end in a null result.
 */
package cn.raldelor.hybrid.api.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.NotificationManagerCompat;

import app.AppDrawables;
import cn.raldelor.mwboss.R;
import app.toolbar.ToolbarStyle;
import app.toolbar.ToolbarTheme;
import app.hybrid.util.Logger;
import app.hybrid.sdk.common.util.VersionInfo;
import app.hybrid.util.style.StyleBuilder;
import app.hybrid.util.style.ViewStyles;
import app.page.contract.HybridPageHost;

import cn.raldelor.hybrid.api.controller.util.AppInfoResult;
import cn.raldelor.hybrid.core.protocol.HybridBridge;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppUtils {

    /**
     * Delegates to ApplicationHolder, so the result can be null when the reflective lookup fails;
     * callers should check it.
     */
    public static Application getApplication() {
      return ApplicationHolder.get();
    }

    /**
     * Returns true once startActivity returns and false on any exception, for example when no
     * activity handles the intent. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the
     * Application, start the screen.
     */
    public static boolean openAppSettings(Context context) {
        try {
            Intent intent = new Intent();

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // API 9 and up use the app-details action with a package URI; for example, package
            // name com.example.app becomes package:com.example.app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction("android.intent.action.VIEW");
                intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }

            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 构造图标形式的返回按钮
     */
    public static AppCompatImageButton createBackButton(final Activity activity, ToolbarTheme theme, int type){
        // back button
        AppCompatImageButton navButton = new AppCompatImageButton(activity);
        // Wraps the icon's width but fills the height of the toolbar row, so the button spans the
        // full bar vertically.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        navButton.setLayoutParams(lp);
        StyleBuilder styleBuilder = ViewStyles.of(navButton);
        styleBuilder.paddingStart(15);
        styleBuilder.paddingEnd(15);
        styleBuilder.apply();
        // A theme that returns 0 for this type has no icon. The method then logs and returns null,
        // so callers must handle a missing button.
        int resId = theme.getNavIcon(type);

        if (resId != 0) {
            navButton.setImageResource(resId);
            navButton.setBackgroundResource(AppDrawables.selector_btn_foreground);
            navButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping goes through the activity's normal back handling rather than
                    // finishing it directly.
                    activity.onBackPressed();
                }
            });
        } else {
            Logger.logDebug(String.format("请检查下type为%d的icon是否存在",type));
            return null;
        }

        return navButton;
    }

    /**
     * 构造标题
     */
    public static AppCompatTextView createTitleView(final Activity activity, ToolbarTheme theme, String title) {
        // Passes a null fore color, so the color comes from the theme or from the default
        // resource.
        return createStyledTitleView(activity, theme, title, null);
    }
    public static AppCompatTextView createStyledTitleView(final Activity activity, ToolbarTheme theme, String title, String foreColor) {
        // Color fallback chain: an explicit fore color such as "#FF0000" wins. A string that fails
        // to parse yields 0, which falls through to the theme's title color, and a 0 there falls
        // through to R.color.titleTextColor. A color that parses to 0, fully transparent black, is
        // therefore treated as unset.
        int titleFrontColor = parseColorOrDefault(foreColor);
        if (titleFrontColor == 0) {
            titleFrontColor = theme.getTitleColor();
        }
        if (titleFrontColor == 0) {
            titleFrontColor = activity.getResources().getColor(R.color.titleTextColor);
        }
        float titleTextSize = theme.getElevation() != 0 ? theme.getElevation() : activity.getResources().getDimension(R.dimen.titleTextSize);
        AppCompatTextView titleView = new AppCompatTextView(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleView.setLayoutParams(lp);
        titleView.setTextColor(titleFrontColor);
        // getDimension returns pixels, so the size is applied in raw pixel units to avoid scaling
        // it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        // Keeps a long title on one row that ends in an ellipsis.
        titleView.setMaxLines(1);
        titleView.setText(title);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        return titleView;
    }

    /**
     * Fills an AppInfoResult from three sources: build constants for the device, the host activity
     * for version name and build number, and HybridBridge for the bridge version. Toolbar-style
     * values are added only when the page config supplies a style.
     */
    public static AppInfoResult getAppInfo(HybridPageHost hybridPageHost) {

        AppInfoResult result = new AppInfoResult();
        result.setPlatform("Android");
        // No separator is inserted, so release 13 gives "Android13".
        result.setOs("Android" + android.os.Build.VERSION.RELEASE);
        // Joins brand and model with a space; for example, brand Acme and model X1 give "Acme X1".
        result.setDeviceModel(android.os.Build.BRAND + " " + android.os.Build.MODEL);

        result.setVersion(VersionInfo.getVersionName(hybridPageHost.getActivity()));
        result.setBuild(VersionInfo.getBuildNumber(hybridPageHost.getActivity()));

        result.setHybridVersion(HybridBridge.getVersion());
        result.setVersionDescription(HybridBridge.getVersionDescription());

        // Without a style, device id, city id, coordinates and status bar height keep whatever
        // AppInfoResult defaults to.
        final ToolbarStyle style = hybridPageHost.getPageConfig().getToolbarStyle(hybridPageHost.getActivity());
        if (style != null) {
            result.setDeviceid(style.getDeviceId());
            result.setCityid(style.getCityId());
            result.setLat(style.getLatitude());
            result.setLng(style.getLongitude());
            result.setStatusBarHeight(style.getStatusBarHeight());
        }
        return result;
    }


    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Returns 0 for any string Color.parseColor rejects, so callers treat 0 as "no color". For
     * example, "#FF00FF00" gives 0xFF00FF00, while "not-a-color" gives 0.
     */
    public static int parseColorOrDefault(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return 0;
        }
    }
    /**
     * Locates the running Application without a Context by reflecting on
     * android.app.ActivityThread.
     */
    static class ApplicationHolder {
        /**
         * get returns this directly when it is non-null; otherwise get falls back to the
         * reflective lookup.
         */
        private static Application application;

        /**
         * Tries the static field first and calls the static accessor method only when the field
         * read yields null.
         */
        private static Object getActivityThread() {
            Object activityThread = getActivityThreadFromField();

            if (activityThread != null) {
                return activityThread;
            }

            return getActivityThreadFromMethod();
        }

        private static Object getActivityThreadFromField() {
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");

                // The field is private and static, so it needs setAccessible and is read with a
                // null receiver.
                Field f = activityThreadClass.getDeclaredField("sCurrentActivityThread");

                f.setAccessible(true);

                return f.get(null);
            } catch (Exception e) {
                // Logs and returns null so that getActivityThread can try the method route.
                Log.e("UtilsActivityLifecycle", "getActivityThreadInActivityThreadStaticField: " + e.getMessage());
                return null;
            }
        }

        private static Object getActivityThreadFromMethod() {
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");

                // getMethod finds the public static currentActivityThread, which is then invoked
                // with a null receiver.
                Method m = activityThreadClass.getMethod("currentActivityThread");

                return m.invoke(null);
            } catch (Exception e) {
                Log.e("UtilsActivityLifecycle", "getActivityThreadInActivityThreadStaticMethod: " + e.getMessage());
                return null;
            }
        }

        public static Application get() {
            if (application != null) {
                return application;
            }
            return loadApplication();
        }

        /**
         * Resolves the thread object and then invokes getApplication on it. The four checked
         * reflection exceptions are printed and turn into a null result.
         */
        static Application loadApplication() {
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");

                Object activityThread = getActivityThread();

                Method m = activityThreadClass.getMethod("getApplication");

                Object result = m.invoke(activityThread);

                // Guards the cast so that a missing Application comes back as null.
                if (result == null) return null;

                return (Application) result;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
