/*
 * Intercepts JS-bridge traffic between a web page and native code and reports selected failures to
 * MonitorReporter before handing each request or response on. There are two kinds of token-expiry
 * request from the page. One is a direct authorization/token_expired call. The other is a
 * util/send_js_message whose data mentions token_expired. Both are logged as hybrid_token_expired.
 * Responses routed back to the page are logged by error code, except asr start/stop/cancel
 * methods, which are reported as asr_error. Native requests and callbacks pass through unchanged.
 */
package cn.raldelor.mwboss.hybird.report;

import android.text.TextUtils;
import android.webkit.WebView;

import app.report.MonitorReporter;
import cn.raldelor.hybrid.core.protocol.JNRequest;
import cn.raldelor.hybrid.core.protocol.JNResponse;
import cn.raldelor.hybrid.core.protocol.ProtocolInterceptor;
import cn.raldelor.mwboss.report.bean.hybrid.HybridLogData;
import cn.raldelor.mwboss.report.bean.other.OtherLogData;
import cn.raldelor.mwboss.util.GsonFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/** @Description: 上报 JSbridge 出错的日志 */
public class HybridErrorReporter implements ProtocolInterceptor {

  @Override
  public void handleNativeRequest(NativeRequest request) throws Exception {
    request.proceed(request.getRequest());
  }

  @Override
  public void handleJsRequest(JsRequest request) throws Exception {
    WebView webView = request.getContainer().getWebView();
    JNRequest jnRequest = request.getRequest();
    // Any failure while building or logging the report is only printed, and the request still
    // proceeds below; one example is data that Gson cannot parse as a JSON object.
    try {
      boolean isTokenExpired =
          TextUtils.equals(jnRequest.getModule(), "authorization")
              && TextUtils.equals(jnRequest.getMethod(), "token_expired");
      // Matches a substring of the raw data, so a payload containing token_expired anywhere
      // counts.
      boolean isTokenExpiredMessage =
          TextUtils.equals(jnRequest.getModule(), "util")
              && TextUtils.equals(jnRequest.getMethod(), "send_js_message")
              && jnRequest.getData() != null
              && jnRequest.getData().contains("token_expired");

      if (isTokenExpired || isTokenExpiredMessage) {
        HybridLogData.Error error = new HybridLogData.Error();
        if (!TextUtils.isEmpty(jnRequest.getData())) {
          // The anonymous TypeToken subclass keeps the generic Map<String, Object> type, so Gson
          // parses the data as a JSON object into a map.
          Type apiTypeOfMyClass = new TypeToken<Map<String, Object>>() {}.getType();
          error.apiParams = GsonFactory.createGson().fromJson(jnRequest.getData(), apiTypeOfMyClass);
        }
        error.callback = jnRequest.getSerial();
        error.method = jnRequest.getMethod();
        error.moudle = jnRequest.getModule();

        HybridLogData logData = new HybridLogData();
        logData.url = webView.getUrl();
        logData.errorMsg = "hybrid_token_expired";
        logData.error = error;
        MonitorReporter.log(logData);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Sits after the try block, so the request goes on whether or not logging succeeded.
    request.proceed(request.getRequest());
  }

  @Override
  public void handleRoute(ResponseRequest request) throws Exception {
    WebView webView = request.getWebView();
    JNRequest jnRequest = request.getRequest();
    JNResponse jnResponse = request.getResponse();
    // The report needs the page URL from the WebView, so without one nothing is logged, but the
    // response still proceeds.
    if (webView != null) {
      // 判断失败的error类型
      // 1、jsbridge执行失败。2、占空方法。 3、asr操作的错误。
      String method = jnRequest.getMethod();
      String eventName = null;
      // This is a substring match, so any method containing asr_start, asr_stop or asr_cancel is
      // reported as asr_error with the response's error message, whatever the error code.
      if (method.contains("asr_start")
          || method.contains("asr_stop")
          || method.contains("asr_cancel")) {
        OtherLogData logData = new OtherLogData();
        logData.errorMsg = "asr_error";
        logData.error = jnResponse.getErrorMsg();
        MonitorReporter.log(logData);
      } else {
        // Maps the error code to an event name: 101, 102, 103, 107 and 108 each have one. Any
        // other code leaves eventName null, and nothing is logged.
        if (jnResponse.getErrorCode() == 103) {
          eventName = "hybrid_invalid_method";
        } else if (jnResponse.getErrorCode() == 107) {
          eventName = "hybrid_cannot_completed";
        } else if (jnResponse.getErrorCode() == 102) {
          eventName = "hybrid_param_error";
        } else if (jnResponse.getErrorCode() == 108) {
          eventName = "hybrid_cannot_permission";
        } else if (jnResponse.getErrorCode() == 101) {
          eventName = "hybrid_error";
        }
        if (!TextUtils.isEmpty(eventName)) {
          HybridLogData.Error error = new HybridLogData.Error();
          if (!TextUtils.isEmpty(jnRequest.getData())) {
            Type apiTypeOfMyClass = new TypeToken<Map<String, Object>>() {}.getType();
            // As in handleJsRequest, data that is not a JSON object is left out of the report, and
            // the response still goes on to the page.
            try {
              error.apiParams = GsonFactory.createGson().fromJson(jnRequest.getData(), apiTypeOfMyClass);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          error.callback = jnRequest.getSerial();
          error.method = jnRequest.getMethod();
          error.moudle = jnRequest.getModule();

          HybridLogData logData = new HybridLogData();
          logData.url = webView.getUrl();
          logData.errorMsg = eventName;
          logData.error = error;
          MonitorReporter.log(logData);
        }
      }
    }
    // Proceeds with the response whether or not anything was logged.
    request.proceed(request.getResponse());
  }

  @Override
  public void handleCallback(InterceptorRequest request) throws Exception {
    request.proceed();
  }
}
