package app.webview;

import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface WebViewEvents {

    void onProgressChanged2(int newProgress);

    void onReceivedTitle2(String title);

    /** The page loaded without error (WebViewManager.PageClient.onPageFinished). */
    void onPageStarted2(WebView view, String url);

    void onLoadResource2(WebView view, String url);

    /** The page failed: an error, no network, or an empty url. */
    void onPageFinished2(WebView view, String url);

    boolean shouldOverrideUrl(Uri uri);

    WebChromeClient getWebChromeClient();

    WebViewClient getWebViewClient();

}
