/*
 * Maps the screen's aspect ratio to one of two resolution labels. A height more than 1.86 times
 * the width gives 1440x2560, and any other gives 1080x1920; for example, 2340/1080 ≈ 2.17 picks
 * 1440x2560, and 1920/1080 ≈ 1.78 picks 1080x1920.
 */
package cn.raldelor.mwboss.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

public class ScreenResolution {

    /**
     * 获取当前分辨率
     */
    private static String computeResolution() {
        Resources resources = Resources.getSystem();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Height over width, so landscape metrics give a ratio below 1 and pick 1080x1920.
        float rate = (float) displayMetrics.heightPixels / displayMetrics.widthPixels;
        Log.d("ScreenDpi", "dm: " + displayMetrics.toString());
        Log.d("ScreenDpi", "rate: " + rate);
        return rate > 1.86f ? "1440x2560" : "1080x1920";
    }

    /**
     * 获取支持的分辨率
     */
    public static String getResolution() {
        return computeResolution();
    }
}
