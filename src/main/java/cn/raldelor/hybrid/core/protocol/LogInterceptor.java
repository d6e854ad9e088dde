/*
 * Debug interceptor that logs each of the four protocol events as JSON and then passes the event
 * on unchanged. The events are native-to-page request, page-to-native request, native response and
 * callback. Logging errors are caught and printed, so logging never stops the chain.
 */
package cn.raldelor.hybrid.core.protocol;

import android.webkit.WebView;

import app.hybrid.util.Logger;

import com.google.gson.Gson;

import java.util.TreeMap;

final class LogInterceptor implements ProtocolInterceptor {

    @Override
    public void handleNativeRequest(NativeRequest jsRequest) throws Exception {
        WebView webView = jsRequest.getWebView();
        NJRequest request = jsRequest.getRequest();
        try {
            Gson gson = HybridBridge.getGson();
            // TreeMap sorts its keys, so the JSON always lists pageUrl before request.
            TreeMap<String, Object> map = new TreeMap<>();
            map.put("pageUrl", webView.getUrl());
            map.put("request", request);
            Logger.logDebug("NJRequest: " + gson.toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays outside the try, so the request is passed on even when logging fails; without this
        // call the chain would end here.
        jsRequest.proceed(request);
    }

    @Override
    public void handleJsRequest(JsRequest jsRequest) throws Exception {
        JNRequest request = jsRequest.getRequest();
        try {
            Gson gson = HybridBridge.getGson();
            TreeMap<String, Object> map = new TreeMap<>();
            map.put("pageUrl", jsRequest.getContainer().getWebView().getUrl());
            map.put("request", request);
            Logger.logDebug("", "JNRequest: " + gson.toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsRequest.proceed(request);
    }

    @Override
    public void handleRoute(ResponseRequest routeRequest) throws Exception {
        JNRequest request = routeRequest.getRequest();
        JNResponse response = routeRequest.getResponse();
        WebView webView = routeRequest.getWebView();
        try {
            Gson gson = HybridBridge.getGson();
            TreeMap<String, Object> map = new TreeMap<>();
            map.put("pageUrl", webView.getUrl());
            map.put("request", request);
            // Both branches log the same fields. Only the msg text differs, showing whether the
            // page expects a callback.
            if (request.hasCallback()) {
                map.put("response", response);
                map.put("msg", "需要回调");
                Logger.logDebug("JNResponse: " + gson.toJson(map));
            } else {
                map.put("request", request);
                map.put("response", response);
                map.put("msg", "无需回调");
                Logger.logDebug("JNResponse: " + gson.toJson(map));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        routeRequest.proceed(response);
    }

    @Override
    public void handleCallback(InterceptorRequest callbackRequest) throws Exception {
        // The flags decide the cast: a request-chain event is treated as NativeCallbackRequest,
        // and a response-chain event as CallbackRequest. An event with neither flag is passed on
        // without logging.
        if (callbackRequest.isRequestChain()) {
            logNativeCallback((NativeCallbackRequest) callbackRequest);
        } else if (callbackRequest.isResponseChain()) {
            logCallbackResult((CallbackRequest) callbackRequest);
        }
        callbackRequest.proceed();
    }

    private void logNativeCallback(NativeCallbackRequest callbackRequest) {
        WebView webView = callbackRequest.getWebView();
        NJRequest request = callbackRequest.getRequest();
        String jsCallback = callbackRequest.getCallbackResult();
        try {
            Gson gson = HybridBridge.getGson();
            TreeMap<String, Object> map = new TreeMap<>();

            map.put("jscallback", jsCallback);
            map.put("pageUrl", webView.getUrl());
            map.put("request", request);
            Logger.logDebug("", "NJCallback: " + gson.toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logCallbackResult(CallbackRequest callbackRequest) {
        WebView webView = callbackRequest.getWebView();
        JNRequest request = callbackRequest.getRequest();
        JNResponse response = callbackRequest.getResponse();
        String jsCallback = callbackRequest.getCallbackResult();
        try {
            Gson gson = HybridBridge.getGson();
            // With TreeMap the keys come out as jscallback, msg, pageUrl, request, response.
            TreeMap<String, Object> map = new TreeMap<>();

            map.put("jscallback", jsCallback);
            map.put("pageUrl", webView.getUrl());
            map.put("request", request);
            if (request.hasCallback()) {
                map.put("response", response);
                map.put("msg", "需要回调");
                Logger.logDebug("JNCallback: " + gson.toJson(map));
            } else {
                map.put("request", request);
                map.put("response", response);
                map.put("msg", "无需回调");
                Logger.logDebug("JNCallback: " + gson.toJson(map));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
