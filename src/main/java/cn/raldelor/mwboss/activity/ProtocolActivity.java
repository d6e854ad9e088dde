/*
 * Shows one web page, whose address comes from the "url" extra, in a WebView placed under a title
 * bar and a status view. launch builds the start intent. Once the views are bound, initViews
 * configures the WebView and attaches its two clients before loading the URL, so callbacks from
 * the first load already reach them. The chrome client copies each reported page title into the
 * title bar. The view client records load errors in hasError and, when a page finishes, switches
 * statusView to its error or content state.
 */
package cn.raldelor.mwboss.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.raldelor.hybrid.core.view.StatusView;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.base.SuperActivity;
import cn.raldelor.mwboss.view.topnavbar.TopNavBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.protocol_activity)
public class ProtocolActivity extends SuperActivity {

    @ViewById
    TopNavBar topNavBar;

    @ViewById
    StatusView statusView;

    @ViewById
    WebView webView;

    private String url;

    /**
     * Targets the ProtocolActivity_ subclass, which binds the view fields. A context that is not
     * an Activity, such as an application or service context, has no task of its own, so
     * FLAG_ACTIVITY_NEW_TASK is added before starting.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, ProtocolActivity_.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    private void setupWebView() {
        topNavBar.getTitleBar().setBackVisible(true);
        // This fixed title stays only until the page reports its own title through
        // ProtocolChromeClient.onReceivedTitle.
        topNavBar.getTitleBar().setTopTitle("店铺助手");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Mixed content mode exists only from Lollipop on. Older releases skip the call and keep
        // the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Both clients are attached here, before loadPageUrl runs, so error and title callbacks
        // from the first load are not missed.
        webView.setWebViewClient(new ProtocolWebViewClient());
        webView.setWebChromeClient(new ProtocolChromeClient());
    }

    private void loadPageUrl() {
        // Reads the same "url" extra that launch writes and keeps it in the url field.
        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    class ProtocolChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            topNavBar.getTitleBar().setTopTitle(title);
        }
    }

    class ProtocolWebViewClient extends WebViewClient {

        /**
         * onReceivedError sets this flag and onPageFinished reads it to choose between the error
         * state and the content state.
         */
        private boolean hasError;

        // Certificate errors are never accepted
        public final void handleSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A page that reported any load error shows the error state when it finishes, even
            // though onPageFinished is still called.
            if (hasError) {
                statusView.showError();
            } else {
                statusView.showContent();
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            hasError = true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // handleSslError then cancels the handler, so the load stops instead of continuing
            // over the failing certificate.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            handleSslError(webView, sslErrorHandler, sslError);
        }
    }

    /**
     * Runs only after the view fields are assigned. setupWebView must come first so the settings
     * and clients apply to the load that loadPageUrl starts.
     */
    @AfterViews
    void initViews() {
        setupWebView();
        loadPageUrl();
    }

}
