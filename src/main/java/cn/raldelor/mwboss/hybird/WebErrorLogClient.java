/*
 * Turns WebView failures into monitoring records: failed loads, HTTP error responses and renderer
 * crashes each fill a log bean with the page URL, an error tag and a page type, then hand it to
 * MonitorReporter.log. Load failures arrive through two onReceivedError overloads gated by API
 * level, and both feed logResponseError; HTTP errors build their own text summary instead. SSL
 * errors are passed whole to DelegatingWebViewClient.handleSslError, and a lost renderer also
 * tears down the view and recreates the Activity. Failing URLs containing /mwlog/hm.gif or ending
 * in /favicon.ico are not reported as load or HTTP errors.
 */
package cn.raldelor.mwboss.hybird;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import app.webview.DelegatingWebViewClient;
import app.report.MonitorReporter;

import cn.raldelor.mwboss.report.bean.web.WebBaseLogData;
import cn.raldelor.mwboss.report.bean.web.WebRenderLogData;
import cn.raldelor.mwboss.report.bean.web.WebRespLogData;
import cn.raldelor.mwboss.util.DialogUtils;

import com.google.gson.Gson;

/**
 * 错误日志记录的
 */
public class WebErrorLogClient extends WebViewClient {


    /**
     * 记录网络错误日志
     */
    private void logResponseError(WebView webView, int errorCode, String failingUrl, String description) {
        // Any exception while building or reporting the record is printed and swallowed, so it
        // never propagates into the WebView callback.
        try {
            if (!TextUtils.isEmpty(failingUrl) && failingUrl.contains("/mwlog/hm.gif")) {
                return;
            }
            if (!TextUtils.isEmpty(failingUrl) && failingUrl.endsWith("/favicon.ico")) {
                return;
            }
            //URL字节数超过200K时只保留前500个字符
            if (!TextUtils.isEmpty(failingUrl) && failingUrl.getBytes().length > (20 * 1024 * 10)) {
                failingUrl = failingUrl.substring(0, 500);
            }
            WebRespLogData webRespLogModel = new WebRespLogData();
            // The record's url is the page the WebView currently shows, while failingUrl is the
            // resource that failed, so the two differ when a subresource fails; a null view is
            // marked with the literal "url==null".
            webRespLogModel.url = webView == null ? "url==null" : webView.getUrl();
            webRespLogModel.errorMsg = "webview_http_invalid";
            WebRespLogData.Error error = new WebRespLogData.Error();
            error.code = errorCode;
            error.description = description;
            error.failingUrl = failingUrl;
            webRespLogModel.error = error;
            webRespLogModel.page_type = WebBaseLogData.genPageType(webView);
            MonitorReporter.log(webRespLogModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 低版本 仅仅处理网络请求
     */
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // The newer overload's default implementation forwards main-frame errors here, so from API
        // 23 this branch stays silent and the newer overload does the logging, which keeps an
        // error from being recorded twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            logResponseError(webView, errorCode, failingUrl, description);
        }
    }

    /**
     * 记录 http 请求错误日志
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // The same two URLs that logResponseError skips are checked again, because HTTP errors do
        // not pass through that method.
        if (!TextUtils.isEmpty(request.getUrl().toString()) && request.getUrl().toString().contains("/mwlog/hm.gif")) {
            return;
        }
        if (!TextUtils.isEmpty(request.getUrl().toString()) && request.getUrl().toString().endsWith("/favicon.ico")) {
            return;
        }
        StringBuffer sbWebBaseModel = new StringBuffer();
        sbWebBaseModel.append("{");
        sbWebBaseModel.append("url:");
        sbWebBaseModel.append("\"");
        sbWebBaseModel.append(request.getUrl().toString());
        sbWebBaseModel.append("\"");
        sbWebBaseModel.append(",");

        sbWebBaseModel.append("encoding:");
        sbWebBaseModel.append("\"");
        sbWebBaseModel.append(errorResponse.getEncoding());
        sbWebBaseModel.append("\"");
        sbWebBaseModel.append(",");

        sbWebBaseModel.append("mimeType:");
        sbWebBaseModel.append("\"");
        sbWebBaseModel.append(errorResponse.getMimeType());
        sbWebBaseModel.append("\"");
        sbWebBaseModel.append(",");

        sbWebBaseModel.append("reasonPhrase:");
        sbWebBaseModel.append("\"");
        sbWebBaseModel.append(errorResponse.getReasonPhrase());
        sbWebBaseModel.append("\"");
        sbWebBaseModel.append(",");

        sbWebBaseModel.append("statusCode:");
        sbWebBaseModel.append(errorResponse.getStatusCode());
        sbWebBaseModel.append(",");

        sbWebBaseModel.append("headers:");
        Gson gson = new Gson();
        // Gson writes the header map as a JSON object; a null map comes out as the text null.
        sbWebBaseModel.append(gson.toJson(errorResponse.getResponseHeaders()));

        sbWebBaseModel.append("}");
        DialogUtils.Logger.logHybridDebug("onReceivedHttpError-->" + sbWebBaseModel.toString());

        WebBaseLogData webBaseLogModel = new WebBaseLogData();
        webBaseLogModel.url = view == null ? "url==null" : view.getUrl();
        webBaseLogModel.errorMsg = "webview_http_response_exception";
        // The whole summary string, not a nested object, becomes the record's error field.
        webBaseLogModel.error = sbWebBaseModel.toString();
        webBaseLogModel.page_type = WebBaseLogData.genPageType(view);
        MonitorReporter.log(webBaseLogModel);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The framework default is not called, so its cancel does not run and handleSslError alone
        // decides what the handler is told.
        DelegatingWebViewClient.handleSslError(view, handler, error);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

        WebRenderLogData webRenderLogData = new WebRenderLogData();
        webRenderLogData.url = view == null ? "url==null" : view.getUrl();
        webRenderLogData.errorMsg = "webview_load_error";
        WebRenderLogData.Error error = new WebRenderLogData.Error();
        error.description = "webview页面渲染错误";
        // Both memory figures describe this app's Java heap, not the renderer process, in whole
        // mebibytes truncated by integer division: 5767168 free bytes give 5 and the string "5M".
        long freeMemory = Runtime.getRuntime().freeMemory() / 1024 / 1024;
        error.freeMemory = freeMemory + "M";
        long usedMemory = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 / 1024;
        error.usedMemory = usedMemory + "M";
        // didCrash exists only from API 26; below that, crash keeps its default value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            error.crash = detail.didCrash();
        }
        webRenderLogData.error = error;

        webRenderLogData.page_type = WebBaseLogData.genPageType(view);
        MonitorReporter.log(webRenderLogData);
        // A WebView whose renderer is gone cannot be used again: it is taken out and destroyed, and
        // the screen is recreated with a fresh one. Returning true keeps the app process alive.
        if (view != null) {
            // The cast requires the WebView to have been created with its Activity as context, and
            // the parent cast requires it to still be attached to a ViewGroup.
            Activity activity = (Activity) view.getContext();
            ((ViewGroup) view.getParent()).removeView(view);
            view.destroy();
            activity.recreate();
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // Both URL-loading overrides only defer to the default, which returns false and lets the
        // WebView load the URL itself.
        return super.shouldOverrideUrlLoading(webView, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return super.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Android 6.0以上通过此方法记录网络错误日志
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The super call may forward a main-frame error to the legacy overload, which ignores it
        // on these API levels.
        super.onReceivedError(view, request, error);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With a null error or request nothing is logged; otherwise the failing URL is the
            // request URL and the CharSequence description becomes a String.
            if (error != null && request != null) {
                logResponseError(view, error.getErrorCode(), request.getUrl().toString(), error.getDescription().toString());
            }
        }
    }
}
