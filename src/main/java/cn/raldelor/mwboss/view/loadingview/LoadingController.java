/*
 * A rounded, translucent black box holding a spinner and an optional text line, centred over the
 * area this frame covers. The frame itself is clickable, so while visible it takes the touches
 * meant for the views beneath it. showMessage fills or hides the text line, shows the frame and
 * raises it above its siblings; cancel only hides it. All sizes are given in dp and turned into
 * pixels by dp().
 */
package cn.raldelor.mwboss.view.loadingview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading overlay: a spinner with an optional message over the screen, which it keeps from
 * being touched while shown.
 */
public class LoadingController extends FrameLayout {

    private final TextView messageView;

    public LoadingController(Context context) {
        this(context, null);
    }

    public LoadingController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Consumes every tap on the frame, so buttons under the overlay do not react while it is
        // shown.
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(16);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(8));
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setVisibility(GONE);
        box.addView(messageView);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private int dp(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 16dp at density 2.75 is
        // 44.0, giving 44, and 8dp at 1.5 is 12.0, giving 12.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows the overlay; a null or empty message shows the spinner alone. */
    public void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        setVisibility(VISIBLE);
        // Without this, a sibling added to the same parent after the overlay would be drawn over
        // it and would still receive touches.
        bringToFront();
    }

    public void cancel() {
        setVisibility(GONE);
    }
}
