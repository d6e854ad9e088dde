/*
 * Callbacks a WebView host receives for load progress, titles, load results and link clicks, plus
 * the clients it supplies.
 */
package app.webview;

import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface WebViewEvents {

    void onLoadProgress(int newProgress);

    void onTitleReceived(String title);

    /** The page loaded without error (WebViewManager.PageClient.onPageFinished). */
    void onPageLoaded(WebView view, String url);

    void onResourceLoad(WebView view, String url);

    /** The page failed: an error, no network, or an empty url. */
    void onPageLoadFailed(WebView view, String url);

    /**
     * Returning true means the host handled the uri and the WebView should not load it.
     */
    boolean shouldOverrideUrl(Uri uri);

    WebChromeClient getWebChromeClient();

    WebViewClient getWebViewClient();

}
