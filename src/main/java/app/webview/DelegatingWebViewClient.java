/*
 * Wraps another WebViewClient and forwards each callback to it after writing a debug log line.
 * When no delegate was given, the base WebViewClient behaviour runs instead. Callbacks that exist
 * only on newer platform levels reach the delegate only when the running SDK is at that level;
 * below it the superclass handles them even if a delegate is present. SSL errors with no delegate
 * go to handleSslError rather than the superclass. The delegate is fixed at construction and may
 * be null, so every method checks it on each call.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.hybrid.util.Logger;

public class DelegatingWebViewClient extends WebViewClient {

    /**
     * Target of every forwarded callback; when null, every callback takes the superclass path, or
     * handleSslError for certificate errors.
     */
    private WebViewClient delegate;

    /**
     * Accepts null; nothing is checked here because each callback tests the delegate itself.
     */
    public DelegatingWebViewClient(WebViewClient delegate){
        this.delegate = delegate;
    }

    /**
     * Cancels the load on any certificate error.
     */
    public static final void handleSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load for every kind of certificate error; the view and error are
        // not read, so no error type or host is ever accepted.
        handler.cancel();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        Logger.logDebug("doUpdateVisitedHistory-->isReload: " + isReload + "; url: " + url);
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        Logger.logDebug("onFormResubmission-->");
        if (delegate != null) {
            delegate.onFormResubmission(view, dontResend, resend);
        } else {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Logger.logDebug("onLoadResource--> " + url);
        if (delegate != null) {
            delegate.onLoadResource(view, url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        Logger.logDebug("onPageCommitVisible--> " + url);
        // Forwarding needs API 23; below that, or with no delegate, the base implementation runs.
        if (delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            delegate.onPageCommitVisible(view, url);
        } else {
            super.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.logDebug("onPageFinished--> " + url);
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.logDebug("onPageStarted--> " + url);
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        Logger.logDebug("onReceivedClientCertRequest-->" + view.getUrl());
        // Client certificate requests reach the delegate only on API 21 and above.
        if (delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            delegate.onReceivedClientCertRequest(view, request);
        } else {
            super.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.logDebug("onReceivedError-->errorCode: " + errorCode + "; description: " + description + "; failingUrl: " + failingUrl);
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        Logger.logDebug("onReceivedHttpAuthRequest-->" + view.getUrl());
        if (delegate != null) {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Builds a JSON-like summary of the failing response for the log, using Gson for the
        // header map; the request and response getters are only read when this SDK check passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StringBuffer sb = new StringBuffer();
            sb.append("{")
                    .append("url:").append("\"").append(request.getUrl().toString()).append("\"").append(",")
                    .append("encoding:").append("\"").append(errorResponse.getEncoding()).append("\"").append(",")
                    .append("mimeType:").append("\"").append(errorResponse.getMimeType()).append("\"").append(",")
                    .append("reasonPhrase:").append("\"").append(errorResponse.getReasonPhrase()).append("\"").append(",")
                    .append("statusCode:").append(errorResponse.getStatusCode()).append(",")
                    .append("headers:").append(new com.google.gson.Gson().toJson(errorResponse.getResponseHeaders()))
                    .append("}");
            Logger.logDebug("onReceivedHttpError-->" + sb.toString());
        }
        // Same API 23 gate as the logging above, so on older levels the delegate never sees HTTP
        // errors.
        if (delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            delegate.onReceivedHttpError(view, request, errorResponse);
        } else {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        Logger.logDebug("onReceivedLoginRequest-->" + view.getUrl());
        if (delegate != null) {
            delegate.onReceivedLoginRequest(view, realm, account, args);
        } else {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.logDebug("onReceivedSslError--> ", error.toString());
        // A delegate takes full charge of the handler and must proceed or cancel it; without one
        // the load is cancelled instead of calling the base method.
        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        } else {
            handleSslError(view, handler, error);
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Logger.logDebug("onRenderProcessGone-->"+view.getUrl());
        // Render process loss reaches the delegate only on API 26 and above; the returned boolean
        // is handed straight back to WebView as whether the loss was handled.
        if (delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return delegate.onRenderProcessGone(view, detail);
        } else {
            return super.onRenderProcessGone(view, detail);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        Logger.logDebug("onScaleChanged-->"+view.getUrl());
        if (delegate != null) {
            delegate.onScaleChanged(view, oldScale, newScale);
        } else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        Logger.logDebug("onTooManyRedirects-->");
        if (delegate != null) {
            delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
        } else {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        Logger.logDebug("onUnhandledKeyEvent-->"+view.getUrl());
        if (delegate != null) {
            delegate.onUnhandledKeyEvent(view, event);
        } else {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    /**
     * String-based interception; the delegate's response is returned unchanged, and null lets
     * WebView load the url itself.
     */
    @Override
    @SuppressWarnings("deprecation")
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.logDebug("shouldInterceptRequest--> " + url);
        if (delegate != null) {
            return delegate.shouldInterceptRequest(view, url);
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        Logger.logDebug("shouldOverrideKeyEvent-->"+view.getUrl());
        if (delegate != null) {
            return delegate.shouldOverrideKeyEvent(view, event);
        } else {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }

    /**
     * String-based variant; the delegate's boolean decides whether WebView skips loading the url.
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.logDebug("shouldOverrideUrlLoading--> " + url);
        if (delegate != null) {
            return delegate.shouldOverrideUrlLoading(view, url);
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // API 21 onward methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Both the log line and the delegation need API 21, the level at which WebResourceRequest
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.logDebug("shouldInterceptRequest--> " + request.getUrl().toString());
        }
        if (delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return delegate.shouldInterceptRequest(view, request);
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // API 23 onward methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Error details are read for the log only on API 23 and above, matching the delegation
        // gate below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.logDebug("onReceivedError-->errorCode: " + error.getErrorCode() + "; description: " + error.getDescription() + "; failingUrl: " + request.getUrl().toString() + "; isMainFrame: " + request.isForMainFrame());
        }
        if (delegate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            delegate.onReceivedError(view, request, error);
        } else {
            super.onReceivedError(view, request, error);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // API 24 onward methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Logging needs API 21 for request.getUrl, while delegation below needs API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.logDebug("shouldOverrideUrlLoading--> " + request.getUrl().toString());
        }
        // Below API 24 this overload always returns the base result even when a delegate is set,
        // so on those levels only the string overload reaches the delegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (delegate != null) {
                return delegate.shouldOverrideUrlLoading(view, request);
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

}
