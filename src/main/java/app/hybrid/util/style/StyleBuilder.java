/*
 * Records a view's width, height and relative padding in dp, with Integer.MIN_VALUE marking values
 * left alone. apply converts each set value to px and writes it. Setters only store values, so the
 * view changes only when apply runs, and later calls override earlier ones: setHorizontal(8) then
 * paddingEnd(4) gives start 8 and end 4. The package-private constructor means builders come from
 * ViewStyles.of.
 */
package app.hybrid.util.style;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.hybrid.util.DisplayUtils;

/**
 * Collects size and padding in dp and sets them on the view in {@link #apply()}; what is not set
 * keeps the view's current value.
 */
public class StyleBuilder {

    /**
     * MIN_VALUE serves as the "not set" marker, so passing it to a setter leaves that value
     * unchanged.
     */
    private static final int UNSET = Integer.MIN_VALUE;

    private final View view;
    private int width = UNSET;
    private int height = UNSET;
    private int start = UNSET;
    private int end = UNSET;
    private int top = UNSET;
    private int bottom = UNSET;

    StyleBuilder(View view) {
        this.view = view;
    }

    public StyleBuilder width(int dp) {
        width = dp;
        return this;
    }

    public StyleBuilder height(int dp) {
        height = dp;
        return this;
    }

    public StyleBuilder paddingStart(int dp) {
        start = dp;
        return this;
    }

    public StyleBuilder paddingEnd(int dp) {
        end = dp;
        return this;
    }

    public StyleBuilder setHorizontal(int dp) {
        start = dp;
        end = dp;
        return this;
    }

    public StyleBuilder setVertical(int dp) {
        top = dp;
        bottom = dp;
        return this;
    }

    public void apply() {
        if (width != UNSET || height != UNSET) {
            // Layout params are touched only when a size is set, so a build that sets only padding
            // never replaces them.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                // LinearLayout's kind, as the top bar's containers (DefaultTopBar) take it.
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (width != UNSET) {
                lp.width = px(width);
            }
            if (height != UNSET) {
                lp.height = px(height);
            }
            // Setting the params again makes the view lay out with the new size.
            view.setLayoutParams(lp);
        }
        // Always runs. Unset sides get their current padding again, and start and end follow the
        // view's layout direction.
        view.setPaddingRelative(
                start == UNSET ? view.getPaddingStart() : px(start),
                top == UNSET ? view.getPaddingTop() : px(top),
                end == UNSET ? view.getPaddingEnd() : px(end),
                bottom == UNSET ? view.getPaddingBottom() : px(bottom));
    }

    private static int px(int dp) {
        // The float from dpToPx is truncated, so 1.5 px becomes 1.
        return (int) DisplayUtils.dpToPx(dp);
    }
}
