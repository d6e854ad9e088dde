/*
 * Configures a WebView and wraps the listener's own WebViewClient and WebChromeClient in inner
 * clients that delegate first, then turn page, progress, title and error events into WebViewEvents
 * calls. PageClient and ChromeClient share the outer receivedError flag. It is cleared when a page
 * starts and set on main-frame errors. At page finish it decides whether the listener hears loaded
 * or failed, and it also suppresses titles after an error. Resource requests the delegate leaves
 * unanswered fall through to the hybrid bridge loader, and ChromeClient swaps fullscreen custom
 * views into the window decor.
 */
package app.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import app.hybrid.util.Logger;
import app.hybrid.util.SystemUtils;
import cn.raldelor.hybrid.core.protocol.HybridBridge;

public class WebViewManager {

    private Activity activity;
    private WebView webView;
    private WebViewEvents listener;
    /**
     * Set by either onReceivedError overload and reset in onPageStarted; read by onPageFinished
     * and onReceivedTitle.
     */
    private boolean receivedError;

    /**
     * initWebView calls the listener without a null check, so the listener must be non-null here
     * even though the later helpers tolerate null.
     */
    WebViewManager(Activity activity, WebView webView, WebViewEvents listener) {
        this.activity = activity;
        this.webView = webView;
        this.listener = listener;
        initWebView();
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // 设置支持javascript脚本
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowContentAccess(true);
        // File access stays on, but pages loaded from file URLs may not read other files or other
        // origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        //将图片调整到适合webview的大小
        settings.setUseWideViewPort(true);
        //支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setDisplayZoomControls(false);

        //支持缩放
        settings.setSupportZoom(true);
        // 缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);

        // setMixedContentMode exists only from API 21; when set, HTTPS pages never load HTTP
        // subresources.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The listener's own clients are the delegates, so they see each callback before this
        // class reacts to it.
        webView.setWebViewClient(new PageClient(listener.getWebViewClient()));
        webView.setWebChromeClient(new ChromeClient(listener.getWebChromeClient()));

    }

    private void onPageLoadFailed(WebView view, String url) {
        if (listener != null) {
            listener.onPageLoadFailed(view, url);
        }
    }

    /**
     * An empty or null URL never reaches the WebView; the failure callback gets it instead.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            onPageLoadFailed(webView, url);
        } else {
            webView.loadUrl(url);
        }
    }

    public void destroy() {
        // Detaching, stopping and disabling scripts run only above KITKAT; on older versions only
        // destroy is called.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
        }
        // Failures in destroy are printed and swallowed so the caller's teardown continues.
        try {
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchProgress(int newProgress) {
        if (listener != null) {
            listener.onLoadProgress(newProgress);
        }
    }

    private void onPageLoaded(WebView view, String url) {
        if (listener != null) {
            listener.onPageLoaded(view, url);
        }
    }

    private void onTitleReceived(String title) {
        if (listener != null) {
            listener.onTitleReceived(title);
        }
    }

    /**
     * Without a listener nothing is intercepted, and the WebView loads the URL itself.
     */
    private boolean shouldOverrideUrl(Uri url) {
        return listener != null && listener.shouldOverrideUrl(url);
    }
    private void onResourceLoad(WebView view, String url) {
        if (listener != null) {
            listener.onResourceLoad(view, url);
        }
    }

    class ChromeClient extends ChromeClientBase {

        /**
         * Non-null exactly while a fullscreen custom view is attached to the decor.
         */
        private View customView;
        private WebChromeClient.CustomViewCallback customViewCallback;

        public ChromeClient(WebChromeClient delegate) {
            super(delegate);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.logDebug("onConsoleMessage-->", "Level: " + consoleMessage.messageLevel().name() + "--: " + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onHideCustomView() {
            // The WebView is made visible again even when no custom view was showing.
            webView.setVisibility(View.VISIBLE);
            if (customView == null) {
                return;
            } else {
                customView.setVisibility(View.GONE);
                // Remove the custom view from its container.
                FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
                decor.removeView(customView);
                // Tells the engine the view is gone before the reference is cleared; orientation
                // is then forced to portrait rather than restored to its earlier value.
                customViewCallback.onCustomViewHidden();
                customView = null;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress goes to the listener unfiltered, as the 0 to 100 value the WebView reports.
            dispatchProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Empty titles, titles beginning with "http" (such as a bare URL shown for an untitled
            // page), and titles arriving after a main-frame error are not forwarded; super is
            // still called for all of them.
            if (!TextUtils.isEmpty(title) && !title.startsWith("http") && !title.startsWith("https")
                    && !receivedError) {
                onTitleReceived(title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // super runs first, so the delegate sees every request, including ones rejected just
            // below.
            super.onShowCustomView(view, callback);
            // Only one custom view may show; a second request is dismissed at once through its own
            // callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            // Add the custom view to its container.
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            decor.addView(customView);
            customViewCallback = callback;
            // Hide the content view.
            webView.setVisibility(View.GONE);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    class PageClient extends DelegatingWebViewClient {

        /**
         * Remembered from the latest main-frame request and passed along with every later request
         * to the bridge loader.
         */
        private Uri mainFrameUrl;
        /**
         * Guards against onPageFinished firing more than once for one navigation.
         */
        private boolean pageFinished;

        public PageClient(WebViewClient delegate) {
            super(delegate);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            onResourceLoad(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only the first finish after onPageStarted reaches the listener.
            if(pageFinished) {
                return;
            }
            pageFinished = true;
            // With no network the page counts as failed even if no error callback fired.
            if (SystemUtils.isNetworkConnected(activity)) {
                if (!receivedError) {
                    onPageLoaded(view, url);
                } else {
                    onPageLoadFailed(view, url);
                }
            } else {
                onPageLoadFailed(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Both flags are reset here, so each navigation starts clean.
            receivedError = false;
            pageFinished = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Below API 23 this is the only error signal and flags any failure. From 23 the
            // request-based overload handles errors and counts only main-frame ones.
            if (Build.VERSION.SDK_INT<23) {
                receivedError = true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @RequiresApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Recorded before delegation, so main-frame requests served by the delegate still
            // update it.
            if (request.isForMainFrame()) {
                mainFrameUrl = request.getUrl();
            }
            WebResourceResponse response = super.shouldInterceptRequest(view, request);
            // The bridge loader is consulted only when the delegate returns null; a null from the
            // loader too lets the WebView fetch the resource itself.
            if (response == null) {
                response = HybridBridge.getLoader().shouldInterceptRequest(mainFrameUrl, view, request);
            }
            return response;
        }

        @RequiresApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A true from the delegate wins; otherwise the listener decides.
            if(super.shouldOverrideUrlLoading(view, request)) {
                return true;
            }
            return shouldOverrideUrl(request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Older string-based variant: the URL is parsed to a Uri and goes through the same
            // delegate-then-listener check.
            if(super.shouldOverrideUrlLoading(view, url)){
                return true;
            }
            Uri uri = Uri.parse(url);
            return shouldOverrideUrl(uri);
        }

        @RequiresApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame errors mark the page failed; a broken image or script does not.
            if (Build.VERSION.SDK_INT >= 23 && request.isForMainFrame()) {
                receivedError = true;
            }
        }
    }
}
