/*
 * Paints an activity's window background and its status bar in one colour; the system bar
 * backgrounds flag must be on for setStatusBarColor to apply.
 */
package cn.raldelor.mwboss.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * Gives an activity's window one colour: its background and its status bar.
 */
public class WindowHelper {

    public static void applyColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(color));
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
