/*
 * Reads display values from the system Resources: dp-to-px scaling, the status bar height and the
 * screen density.
 */
package app.hybrid.util;

import android.content.res.Resources;

/**
 * 跟屏幕尺寸有关的工具类
 */
public class DisplayUtils {
    /**
     * dp转换成px
     */
    public static float dpToPx(float dp) {
        // At density 2.0, 16 dp becomes 32.0 px; the result is not rounded.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no status_bar_height dimension, since getIdentifier
        // then yields 0.
        if (resourceId > 0) {
            result = Resources.getSystem().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取屏幕密度
     */
    public static float getDensity(){
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
