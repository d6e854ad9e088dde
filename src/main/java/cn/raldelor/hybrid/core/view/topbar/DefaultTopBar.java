/*
 * Lays out a title bar as a ViewGroup of three LinearLayout slots and a bottom divider, all
 * created at construction. onMeasure sizes the left and right slots first. It then gives the
 * center slot only the width left after reserving the wider side twice plus a gap, and fixes the
 * bar's height at 48 dp. onLayout pins the left and right slots inside the horizontal padding,
 * centers the center slot on the full width, and places or collapses the divider according to
 * lineVisible. setLeftBtns, setCenter and setRightBtns each replace a slot's children.
 */
package cn.raldelor.hybrid.core.view.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.hybrid.util.DisplayUtils;
import app.hybrid.util.EmptyUtils;

import java.util.List;

public class DefaultTopBar extends ViewGroup implements TopBar {

    /**
     * Divider thickness in pixels; it bounds the divider's measured height and sets the exact
     * height it is laid out at.
     */
    private int lineHeight = 1;

    private LinearLayout leftContainer;
    private LinearLayout centerContainer;
    private LinearLayout rightContainer;

    private View dividerView;

    /**
     * Starts false, so the divider stays collapsed until setLineVisiable(true); only onLayout
     * reads it.
     */
    private boolean lineVisible;

    public DefaultTopBar(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Child order is left, center, right, divider; the divider is added last, so it draws over the
     * slots along the bottom edge.
     */
    private void initViews(Context context) {
        leftContainer = new LinearLayout(context);
        leftContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addView(leftContainer);

        centerContainer = new LinearLayout(context);
        centerContainer.setGravity(Gravity.CENTER);
        addView(centerContainer);

        rightContainer = new LinearLayout(context);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        addView(rightContainer);

        dividerView = new View(context);
        dividerView.setBackgroundColor(0xffe0e0e0);
        addView(dividerView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int leftContainerWidth = leftContainer.getMeasuredWidth();
        int leftPadding = getPaddingLeft();
        // Slots span from 0 to the full measured height, so top and bottom padding are not
        // applied; the left slot starts at the left padding.
        leftContainer.layout(leftPadding, 0, leftPadding + leftContainerWidth, height);

        int rightContainerWidth = rightContainer.getMeasuredWidth();
        int rightPadding = getPaddingRight();
        rightContainer.layout(width - rightPadding - rightContainerWidth, 0,
                width - rightPadding, height);

        int centerContainerWidth = centerContainer.getMeasuredWidth();

        // Centered on the whole width rather than the padded area, so the title stays centered
        // when the side slots differ in width; for example, width 1080 and center 400 give left
        // 340 and right 740.
        int centerContainerLeft = (width - centerContainerWidth) / 2;
        int centerContainerRight = centerContainerWidth + centerContainerLeft;

        centerContainer.layout(centerContainerLeft, 0, centerContainerRight, height);

        if (lineVisible) {
            int dividerWidth = getMeasuredWidth();
            int dividerHeight = lineHeight;
            dividerView.layout(0, getMeasuredHeight() - dividerHeight, dividerWidth, getMeasuredHeight());
        } else {
            // A zero-size layout hides the divider while it stays attached as a child.
            dividerView.layout(0, 0, 0, 0);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure records the size the parent offers (the spec size for EXACTLY or
        // AT_MOST), and every child spec below is built from it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int leftSpecW = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
        int leftSpecH = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        leftContainer.measure(leftSpecW, leftSpecH);

        int rightSpecW = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
        int rightSpecH = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        rightContainer.measure(rightSpecW, rightSpecH);

        // The center gets what remains after reserving the wider side on both sides, so it stays centered
        int rl = Math.max(leftContainer.getMeasuredWidth(), rightContainer.getMeasuredWidth());

        // Example: width 1080, side slots of 200 and 150, and dpToPx(10.0F) giving 30 bound the
        // center to 1080 - 400 - 60 = 620.
        int centerSpecW = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - rl * 2 - (int) DisplayUtils.dpToPx(10.0F) * 2, MeasureSpec.AT_MOST);
        int centerSpecH = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        centerContainer.measure(centerSpecW, centerSpecH);

        int dividerSpecW = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
        int dividerSpecH = MeasureSpec.makeMeasureSpec(lineHeight, MeasureSpec.AT_MOST);
        dividerView.measure(dividerSpecW, dividerSpecH);

        // The width keeps the parent's offer, but the height is fixed at 48 dp whatever the spec;
        // the children were measured against the offered height, not this one.
        setMeasuredDimension(getMeasuredWidth(), (int) DisplayUtils.dpToPx(48.0F));
    }

    @Override
    public void setCenter(List<View> views) {
        // Clears the slot first, so each call replaces it; when EmptyUtils.isNotEmpty rejects the
        // list, the slot is left empty.
        centerContainer.removeAllViews();
        if (EmptyUtils.isNotEmpty(views)) {
            for (View view : views) {
                // Existing params must be LinearLayout.LayoutParams or this cast throws
                // ClassCastException; a view with none gets wrap-content width and match-parent
                // height.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                view.setLayoutParams(params);
                centerContainer.addView(view);
            }
        }
    }

    @Override
    public void setLeftBtns(List<View> views) {
        leftContainer.removeAllViews();
        if (EmptyUtils.isNotEmpty(views)) {
            for (View view : views) {

                // Same replacement and default-params rules as setCenter.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                view.setLayoutParams(params);
                leftContainer.addView(view);
            }
        }
    }

    @Override
    public void setLineVisiable(boolean lineVisiable) {
        // The value is only stored here; onLayout reads it to place or collapse the divider.
        lineVisible = lineVisiable;
    }

    @Override
    public void setRightBtns(List<View> views) {
        rightContainer.removeAllViews();
        if (EmptyUtils.isNotEmpty(views)) {
            for (View view : views) {
                // Same replacement and default-params rules as setCenter.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                view.setLayoutParams(params);
                rightContainer.addView(view);
            }
        }
    }

    /**
     * Not part of TopBar; it uses GONE rather than INVISIBLE, so a hidden bar takes no space in
     * its parent.
     */
    public void setTopBarVisible(boolean visiable) {
        if (visiable) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setTopBarBgColor(int color) {
        setBackgroundColor(color);
    }

    public DefaultTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DefaultTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public View getTopBarView() {
        // The bar is itself the View, so callers attach this instance directly.
        return this;
    }

}
