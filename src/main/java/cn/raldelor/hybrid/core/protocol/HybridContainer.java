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
     * Register plugin for webView.
     *
     * @param plugin
     */
    void registerPlugin(BackPressListener plugin);


}
