/*
 * One link in the callback chain that starts when the page returns a value for a response sent by
 * respondWithCallback. It carries the value, request, response and WebView to each interceptor's
 * handleCallback.
 */
package cn.raldelor.hybrid.core.protocol;

import android.webkit.WebView;

import java.util.List;

/**
 * jsbridge protocol 链
 */
final class PageResponseChain implements ProtocolInterceptor.CallbackRequest {

	private int index;
	private List<ProtocolInterceptor> chain;
	private JNRequest request;
	private JNResponse response;
	private WebView webView;
	private String callbackResult;

	PageResponseChain(String callbackResult, WebView webView, JNRequest request, JNResponse response, List<ProtocolInterceptor> chain, int index) {
		this.callbackResult = callbackResult;
		this.webView = webView;
		this.request = request;
		this.response = response;
		this.chain = chain;
		this.index = index;
	}

	@Override
	public JNRequest getRequest() {
		return request;
	}

	@Override
	public WebView getWebView() {
		return webView;
	}

	@Override
	public JNResponse getResponse() {
		return response;
	}

	@Override
	public String getCallbackResult() {
		return callbackResult;
	}

	/**
	 * The response stays the one given at construction, since proceed has no way to replace it.
	 * Past the last interceptor proceed returns without action.
	 */
	@Override
	public void proceed() throws Exception {
		if (index >= chain.size()) {
			return;
		}
		ProtocolInterceptor interceptor = chain.get(index);
		index++;
		interceptor.handleCallback(new PageResponseChain(callbackResult, webView, request, response, chain, index));
	}

	/**
	 * Returning true here and false from isRequestChain sets this chain apart from
	 * PageRequestChain, as both go through handleCallback.
	 */
	@Override
	public boolean isResponseChain() {
		return true;
	}

	@Override
	public boolean isRequestChain() {
		return false;
	}
}
