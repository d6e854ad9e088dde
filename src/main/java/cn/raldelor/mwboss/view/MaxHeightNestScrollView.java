/*
 * Caps its measured height by replacing the parent's height spec with an AT_MOST spec of
 * maxHeight, so it wraps short content and scrolls content that is taller.
 */
package cn.raldelor.mwboss.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that grows with its content up to a maximum height (px; 0 = no limit).
 */
public class MaxHeightNestScrollView extends NestedScrollView {

    private int maxHeight;

    public MaxHeightNestScrollView(Context context) {
        super(context);
    }

    public MaxHeightNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Measures again at once with the new cap.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // This replaces the parent's spec entirely; for example, maxHeight 600 under an
            // EXACTLY 400 spec still lets it measure up to 600.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
