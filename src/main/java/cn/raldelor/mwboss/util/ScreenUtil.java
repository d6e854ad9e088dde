/*
 * Reports the whole display's size in pixels from the system resources, which needs no context,
 * and converts dp to px by handing off to DisplayUtils.
 */
package cn.raldelor.mwboss.util;

import android.content.res.Resources;

import app.hybrid.util.DisplayUtils;

/**
 * Screen size in px, and dp to px (through DisplayUtils).
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static float dpToPx(float dp) {
        return DisplayUtils.dpToPx(dp);
    }
}
