/*
 * apply sets two WebView scroll options and makes the activity window resize for the soft
 * keyboard. A null activity skips the window step, while webView must not be null.
 */
package app.hybrid.container.page.util.style;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * The page container's look for its WebView: no over-scroll glow (the pull-refresh layout owns the
 * over-scroll), scroll bars drawn over the content, and a window that resizes for the keyboard so
 * page inputs stay visible.
 */
public final class ViewStyles {

    private ViewStyles() {
    }

    public static void apply(Activity activity, WebView webView) {
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The soft input mode applies to the whole window, not just the WebView.
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
