// Stand-in for the czxing scanner helper me.devilsen.czxing.util.BarCodeUtil (library not served).
package me.devilsen.czxing.util;

import android.content.Context;

public class BarCodeUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
