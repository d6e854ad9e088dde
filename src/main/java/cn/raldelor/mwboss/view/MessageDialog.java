/*
 * Builds its whole view tree in code in the constructor: a rounded white card holding the title, a
 * content frame with the message text, and a row of two equal-width buttons. The setters change
 * those views afterwards. Both buttons dismiss the dialog until setOnConfirmClickListener replaces
 * the confirm handler. The title stays hidden until non-empty text is set, and setCustomView swaps
 * the message text out of the content frame.
 */
package cn.raldelor.mwboss.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog: title, message (or a custom view) and the cancel / confirm buttons. Mode 1
 * keeps only the confirm button.
 */
public class MessageDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout contentLayout;
    private final TextView cancelButton;
    private final TextView confirmButton;

    public static MessageDialog newInstance(Context context) {
        return new MessageDialog(context);
    }

    public MessageDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, which is called further down;
        // this drops the platform title bar in favour of titleView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF232323);
        titleView.setGravity(Gravity.CENTER);
        // Stays hidden until setTitle receives non-empty text.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        contentLayout = new FrameLayout(context);
        contentLayout.setPadding(0, dp(12), 0, dp(12));
        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(0xFF666666);
        // The message view stays the frame's only child until setCustomView removes it; after
        // that, getMessageView still returns it although it is no longer shown.
        contentLayout.addView(messageView);
        root.addView(contentLayout);

        LinearLayout buttons = new LinearLayout(context);
        cancelButton = button(context, "取消", 0xFF999999);
        confirmButton = button(context, "确定", 0xFF288FFE);
        // Width 0 with weight 1 splits the row evenly; with cancel GONE in mode 1, confirm takes
        // the whole row.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(44), 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background lets the card's rounded corners show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // One shared listener. setOnConfirmClickListener replaces it on the confirm button, so a
        // confirm listener that should also close the dialog must call dismiss itself.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        cancelButton.setOnClickListener(dismiss);
        confirmButton.setOnClickListener(dismiss);
    }

    private TextView button(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel; for example, 1dp at density 1.5 gives 1.5 + 0.5 = 2.0, so
        // 2.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Null or empty hides the title row, so the content moves up to the top of the card.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        // Has no visible effect once setCustomView has replaced the message text.
        messageView.setText(message);
    }

    /** Puts the view in place of the message text. */
    public void setCustomView(View view) {
        contentLayout.removeAllViews();
        // Replaces whatever the frame held, including an earlier custom view; the view must not
        // already have a parent, or addView throws.
        contentLayout.addView(view);
    }

    public TextView getMessageView() {
        return messageView;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        // Replaces the default dismiss handler on the confirm button.
        confirmButton.setOnClickListener(listener);
    }

    /** Mode 1: the confirm button alone; any other mode: cancel and confirm. */
    public void setMode(int mode) {
        // Only the cancel button's visibility changes; the texts and handlers stay as they are.
        cancelButton.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
    }
}
