/*
 * ViewGroup that stacks a top bar above a content area and lays a progress bar over the content's
 * top edge. onMeasure lets each child take at most the parent's size and computes topBarOffset.
 * onLayout then places the bar at that offset with the content right beneath it, so a hidden bar
 * slides out above the top and the content moves up to y 0. The three children are found by id in
 * onFinishInflate and must all be in the inflated layout. hideTopBar and showTopBar only flip the
 * flag and ask for a new layout pass.
 */
package cn.raldelor.hybrid.core.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import cn.raldelor.mwboss.R;

public class WebLayout extends ViewGroup {
    private ViewGroup contentLayout;
    private View progressBar;
    private View topBarView;

    /**
     * Starts false, so the bar is hidden until showTopBar is called.
     */
    private boolean topBarShown;
    /**
     * Written in onMeasure and read in onLayout, so it is valid only after a measure pass.
     */
    private int topBarOffset = 0;

    public void hideTopBar() {
        topBarShown = false;
        requestLayout();
    }

    public void showTopBar() {
        topBarShown = true;
        requestLayout();
    }

    public WebLayout(Context context) {
        super(context);
    }

    public WebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topBarView = findViewById(R.id.topbarLayout);
        contentLayout = findViewById(R.id.contentLayout);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int paddingLeft = getPaddingLeft();
        // With a hidden bar of height 120, the bar spans -120 to 0 and the content starts at 0.
        int currentTop = topBarOffset;
        int width = topBarView.getMeasuredWidth();
        int height = topBarView.getMeasuredHeight();
        topBarView.layout(paddingLeft, currentTop, paddingLeft + width, currentTop + height);
        currentTop += height;
        // content layout
        width = contentLayout.getMeasuredWidth();
        height = contentLayout.getMeasuredHeight();
        contentLayout.layout(paddingLeft, currentTop, paddingLeft + width, currentTop + height);
        height = progressBar.getMeasuredHeight();
        // The progress bar starts at the content's top and takes the parent's full measured width,
        // not its own.
        progressBar.layout(paddingLeft, currentTop, paddingLeft + w, currentTop + height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this view's own size from the specs, which the child measurements below then read.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        topBarView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec
                .makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        // A shown bar sits at 0. A hidden bar is raised by its height, e.g. 120px gives -120.
        topBarOffset = topBarShown ? 0 : -topBarView.getMeasuredHeight();

        progressBar.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));

        // The content's height limit grows back by the hidden bar's height. With a parent height
        // of 1000 and a bar of 120, the limit is 880 when the bar is shown and 1000 when it is
        // hidden.
        contentLayout.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getMeasuredHeight() - topBarView.getMeasuredHeight() - topBarOffset, MeasureSpec
                .AT_MOST));
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }
}
