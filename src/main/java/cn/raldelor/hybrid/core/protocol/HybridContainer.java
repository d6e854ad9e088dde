package cn.raldelor.hybrid.core.protocol;

import android.app.Activity;
import android.webkit.WebView;

import app.webview.BackPressListener;

/**
 * 混合容器
 */
public interface HybridContainer {

    /**
     * Get the webView in current container.
     *
     * @return
     */
    WebView getWebView();

    /**
     * Get the current activity instance.
     *
     * @return
     */
    Activity getActivity();

    /**
     * Sets the listener asked first when back is pressed; a later call replaces it.
     *
     * @param listener
     */
    void setBackPressListener(BackPressListener listener);


}
