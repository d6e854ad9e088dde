/*
 * Collects window settings through chained setters on one instance; apply() then writes them to
 * the activity's window in one pass. It reads the decor view's current system UI flags, changes
 * only the bits whose settings were made, and writes them back in one call. Each setting is a
 * nullable Boolean or Integer, or -1 for the visibility, so an unset value means leave it
 * unchanged. Settings stay on the instance, so apply() can be called again after more setters.
 */
package cn.raldelor.mwboss.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

/**
 * Sets the status bar and navigation bar of an activity's window: collect the settings, then
 * apply(). Settings never made leave the window as it is.
 */
public class StatusBarUtil {

    /**
     * Null when with() gets a fragment that is not attached to an activity; apply() then does
     * nothing.
     */
    private final Activity activity;
    private boolean enabled = true;
    /**
     * These boxed fields stay null until their setter is called, and apply() skips every null one.
     */
    private Boolean translucent;
    private Boolean fullScreen;
    private Boolean fixed;
    private int statusBarVisibility = -1;
    private Boolean darkIcons;
    private Boolean navBarVisible;
    private Integer statusBarColor;
    private Integer navBarColor;
    private Boolean navBarDark;
    /**
     * False by default, so the pre-M fallback in apply() only runs after setCompat(true).
     */
    private boolean compat;

    private StatusBarUtil(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtil of(Activity activity) {
        return new StatusBarUtil(activity);
    }

    public static StatusBarUtil with(Fragment fragment) {
        return new StatusBarUtil(fragment.getActivity());
    }

    /** The status bar height in px, 0 when the platform does not say. */
    public static int getStatusBarHeight(Activity activity) {
        // getIdentifier returns 0 when the platform defines no such dimension, which is what
        // yields the 0 result.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Lays the content out behind the status bar. */
    public StatusBarUtil setTranslucent(boolean translucent) {
        this.translucent = translucent;
        return this;
    }

    public StatusBarUtil setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    /** Keeps the page content below the status bar (fits the system windows). */
    public StatusBarUtil setFixed(boolean fixed) {
        this.fixed = fixed;
        return this;
    }

    /** View.VISIBLE or View.GONE; -1 leaves it unchanged. */
    public StatusBarUtil setStatusBarVisibility(int visibility) {
        this.statusBarVisibility = visibility;
        return this;
    }

    public StatusBarUtil setDarkIcons(boolean darkIcons) {
        this.darkIcons = darkIcons;
        return this;
    }

    public StatusBarUtil setNavBarVisible(boolean visible) {
        this.navBarVisible = visible;
        return this;
    }

    public StatusBarUtil setStatusBarColor(int color) {
        this.statusBarColor = color;
        return this;
    }

    public StatusBarUtil setNavBarColor(int color) {
        this.navBarColor = color;
        return this;
    }

    public StatusBarUtil setNavBarDark(boolean dark) {
        this.navBarDark = dark;
        return this;
    }

    /** Before Android M dark icons are not possible: with compat on, the bar is darkened instead. */
    public StatusBarUtil setCompat(boolean compat) {
        this.compat = compat;
        return this;
    }

    public StatusBarUtil setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public void apply() {
        // When disabled or without an activity, nothing is touched, not even the window flags set
        // below.
        if (!enabled || activity == null) return;
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Starting from the flags already present keeps every bit whose setting is null at its
        // current value.
        int flags = decor.getSystemUiVisibility();
        // These two are set on every apply, even when no setting was made: setStatusBarColor only
        // takes effect when the window draws the bar backgrounds and is not translucent-status.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (translucent != null) {
            // Layout-fullscreen plus layout-stable lets the content draw under the status bar;
            // false clears both bits.
            flags = set(flags, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, translucent);
        }
        // Either a true fullScreen or a GONE visibility hides the bar; for example, fullScreen
        // false with visibility GONE still hides it.
        boolean hideStatus = Boolean.TRUE.equals(fullScreen) || statusBarVisibility == View.GONE;
        // The fullscreen window flag is changed only when one of the two settings was made;
        // otherwise its current state is kept.
        if (fullScreen != null || statusBarVisibility != -1) {
            if (hideStatus) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (navBarVisible != null) {
            // The flag hides the bar, so it is set to the inverse of navBarVisible.
            flags = set(flags, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, !navBarVisible);
        }
        // A local copy, so the pre-M fallback can replace the colour without changing the stored
        // setting.
        Integer color = statusBarColor;
        if (darkIcons != null) {
            // From M on, dark icons are a flag. Before M, with compat on and dark icons asked for,
            // a fixed colour replaces statusBarColor even when one was set. Before M with
            // darkIcons false, nothing changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = set(flags, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, darkIcons);
            } else if (compat && darkIcons) {
                color = 0x33000000;
            }
        }
        if (color != null) window.setStatusBarColor(color);
        if (navBarColor != null) window.setNavigationBarColor(navBarColor);
        // The light navigation bar flag exists only from O; below O, navBarDark is ignored.
        if (navBarDark != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags = set(flags, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, navBarDark);
        }
        decor.setSystemUiVisibility(flags);
        // Works on the first child of the content frame, the root of the layout given to
        // setContentView; without one, fixed is ignored. requestApplyInsets makes the new
        // fitsSystemWindows value take effect.
        if (fixed != null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            View root = content == null ? null : content.getChildAt(0);
            if (root != null) {
                root.setFitsSystemWindows(fixed);
                root.requestApplyInsets();
            }
        }
    }

    /**
     * Sets or clears the given bits. For example, flags 0b0101 with flag 0b0100 and on false gives
     * 0b0001.
     */
    private static int set(int flags, int flag, boolean on) {
        return on ? flags | flag : flags & ~flag;
    }
}
