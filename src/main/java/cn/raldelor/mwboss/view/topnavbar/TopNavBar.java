/*
 * A white bar at least 48dp tall, with three children stacked in one frame: a 48dp back button at
 * the start edge, a single-line title centred across the whole width, and a 1px line along the
 * bottom edge. The back button and the line start hidden; the title starts visible but empty.
 * Callers switch each part on or off and set the title text through the public setters, and
 * getTopTitleTv gives direct access to the title view for further styling.
 */
package cn.raldelor.mwboss.view.topnavbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The screens' top bar: a back button on the left (finishes the activity), a centred title and a
 * bottom line.
 */
public class TopNavBar extends FrameLayout {

    private final TextView backView;
    private final TextView titleView;
    private final View lineView;

    public TopNavBar(Context context) {
        this(context, null);
    }

    public TopNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(dp(48));

        backView = new TextView(context);
        // A single angle-bracket character drawn large serves as the back arrow, so no image
        // resource is needed.
        backView.setText("\u2039");
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        backView.setTextColor(0xFF232323);
        backView.setGravity(Gravity.CENTER);
        backView.setVisibility(GONE);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can handle back; when the bar is inflated with any
                // other context, the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        addView(backView, new LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xFF232323);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48), Gravity.CENTER);
        // Equal 56dp margins on both sides keep a long title clear of the 48dp back button and
        // keep it centred whether or not the button is shown.
        titleParams.leftMargin = titleParams.rightMargin = dp(56);
        addView(titleView, titleParams);

        lineView = new View(context);
        lineView.setBackgroundColor(0xFFE5E5E5);
        lineView.setVisibility(GONE);
        // Its height is one raw pixel, not dp, so the line stays hairline thin at every density.
        addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns the bar itself.
     */
    public TopNavBar getTitleBar() {
        return this;
    }

    public void setTopTitle(String title) {
        titleView.setText(title);
    }

    public TextView getTopTitleTv() {
        return titleView;
    }

    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLineVisible(boolean visible) {
        lineView.setVisibility(visible ? VISIBLE : GONE);
    }
}
