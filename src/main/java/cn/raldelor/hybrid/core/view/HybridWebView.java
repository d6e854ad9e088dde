/*
 * WebView subclass that forwards each scroll change to registered ScrollListener objects and
 * carries a free-form page tag. Listeners are added without duplicates and copied into an array
 * before each dispatch. All of them are dropped when destroy runs.
 */
package cn.raldelor.hybrid.core.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

public class HybridWebView extends LollipopFixedWebView {

    private List<ScrollListener> scrollListeners = new ArrayList<>();
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private String pageTag;

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public interface ScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public HybridWebView(Context context) {
        super(context);
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * Dispatch works on this snapshot, so a listener that adds another listener during its
     * callback does not change the list being walked.
     */
    private ScrollListener[] copyScrollListeners() {
        synchronized (scrollListeners) {
            ScrollListener[] list = new ScrollListener[scrollListeners.size()];
            int i = 0;
            for (ScrollListener s : scrollListeners) {
                list[i++] = s;
            }
            return list;
        }
    }

    public void addScrollListener(ScrollListener listener) {
        // Duplicates are detected with equals, so adding the same listener twice still gives one
        // callback per scroll.
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    private void clearScrollListeners() {
        scrollListeners.clear();
    }

    @Override
    public void destroy() {
        // Listeners are removed before the WebView is torn down, so none stays referenced by a
        // destroyed view.
        clearScrollListeners();
        super.destroy();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The WebView's own scroll handling runs first, then listeners get the new and old left
        // and top values unchanged.
        dispatchScroll(l, t, oldl, oldt);
    }

    private void dispatchScroll(int l, int t, int oldl, int oldt) {
        ScrollListener[] list = copyScrollListeners();
        for (ScrollListener scrollListener : list) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
