/*
 * Shows a popup stretched to full width at the bottom of the window. When it is built with an
 * Activity, it also lays a semi-transparent view over that activity's decor view as a shade.
 * showAtBottom creates the shade and dismiss removes it, so the shade only exists between those
 * two calls.
 */
package cn.raldelor.libshare.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.raldelor.libshare.Styles;

/**
 * 从底部向上弹出的弹窗，同时添加背景阴影（半透明）
 */
public class BackdropPopupWindow extends PopupWindow {
    private Context context;
    private View backdrop;

    public BackdropPopupWindow(Context context) {
        super(context);
        this.context = context;
    }

    public void showAtBottom(View anchor) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is set together with focusable, so the popup takes input focus and
        // can be closed from outside its content.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setAnimationStyle(Styles.PopupAnimation);

        if (context instanceof Activity) {
            ViewGroup contentContainer = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            // A second call while the shade is still attached reuses it instead of stacking
            // another one.
            if (backdrop == null) {
                backdrop = new View(context);
                backdrop.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // ARGB color: black with alpha 0x55 (85 of 255), roughly one third opaque.
                backdrop.setBackgroundColor(0x55000000);
                contentContainer.addView(backdrop);
            }
        }
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Final, so a subclass cannot change how the popup is placed once showAtBottom has configured
     * it.
     */
    @Override
    public final void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // Removes the shade only while it is still attached, before closing the popup itself. The
        // next showing adds a new one.
        if (backdrop != null && backdrop.getParent() != null && context instanceof Activity) {
            ViewGroup contentContainer = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            contentContainer.removeView(backdrop);
            backdrop = null;
        }
        super.dismiss();
    }
}
