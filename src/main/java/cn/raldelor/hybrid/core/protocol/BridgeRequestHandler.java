/*
 * Terminal interceptor that is added last to every chain, doing the actual work once the other
 * interceptors have called proceed. Requests and responses bound for the page are evaluated as
 * script in the WebView. The value the script returns then starts a second chain that runs each
 * interceptor's handleCallback. Requests from the page are handed to HybridBridge.dispatchRequest.
 */
package cn.raldelor.hybrid.core.protocol;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.res.id.ViewIds;
import app.hybrid.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理请求
 */
final class BridgeRequestHandler implements ProtocolInterceptor {

	/**
	 * Sends the request into the page. The value the script returns is passed on as the callback result
	 * of a new callback chain.
	 */
	@Override
	public void handleNativeRequest(final NativeRequest chain) throws Exception {
		final WebView webView = chain.getWebView();
		final NJRequest request = chain.getRequest();
		JsBridge.evaluate(webView, request, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				Logger.logDebug("nj-onReceiveValue: " + value);
				dispatchJs(value, webView, request);
				// The callback that JsCallBuilder stored on the WebView tag runs only after the
				// callback chain has passed through the interceptors.
				ValueCallback callback = (ValueCallback) webView.getTag(ViewIds.webview_tag_bridge_ready_callback);
				if (callback != null) {
					callback.onReceiveValue(value);
				}
			}
		});
	}

	@Override
	public void handleRoute(final ResponseRequest chain) throws Exception {
		final WebView webView = chain.getWebView();
		final JNRequest request = chain.getRequest();
		final JNResponse response = chain.getResponse();
		JsBridge.respondWithCallback(webView, request, response, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				Logger.logDebug("jn-onReceiveValue: " + value);
				dispatchJsWithResponse(value, webView, request, response);
			}
		});
	}

	/**
	 * Left empty, so callback chains stop here as their last link.
	 */
	@Override
	public void handleCallback(InterceptorRequest request) throws Exception {
	}

	@Override
	public void handleJsRequest(ProtocolInterceptor.JsRequest chain) throws Exception {
		HybridBridge.dispatchRequest(chain.getContainer(), chain.getRequest());
	}

	private void dispatchJs(String message, WebView webView, NJRequest request) {
		// Builds the same list as JsBridge.buildInterceptors: the registered interceptors, a
		// LogInterceptor only in debug mode, then a new handler at the end. Exceptions from the
		// chain are printed and not passed on.
		List<ProtocolInterceptor> chain = new ArrayList<>();
		chain.addAll(HybridBridge.getInterceptors());
		if (HybridBridge.isDebug()) {
			chain.add(new LogInterceptor());
		}
		chain.add(new BridgeRequestHandler());
		try {
			new PageRequestChain(message, webView, request, chain, 0).proceed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dispatchJsWithResponse(String message, WebView webView, JNRequest request, JNResponse response) {
		List<ProtocolInterceptor> chain = new ArrayList<>();
		chain.addAll(HybridBridge.getInterceptors());
		if (HybridBridge.isDebug()) {
			chain.add(new LogInterceptor());
		}
		chain.add(new BridgeRequestHandler());
		try {
			new PageResponseChain(message, webView, request, response, chain, 0).proceed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
