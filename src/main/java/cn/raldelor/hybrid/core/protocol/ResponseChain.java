/*
 * One link in the chain that carries a native response to a page request through each
 * interceptor's handleRoute. It ends in BridgeRequestHandler, which sends the response to the page
 * when the request has a callback.
 */
package cn.raldelor.hybrid.core.protocol;

import android.webkit.WebView;

import java.util.List;

/**
 * jsbridge protocol 链
 */
public final class ResponseChain implements ProtocolInterceptor.ResponseRequest {

	private int index;
	private List<ProtocolInterceptor> chain;
	private JNRequest request;
	private JNResponse response;
	private WebView webView;

	public ResponseChain(WebView webView, JNRequest request, JNResponse response, List<ProtocolInterceptor> chain, int index) {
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
	public void proceed(JNResponse response) throws Exception {
		if (index >= chain.size()) {
			return;
		}
		ProtocolInterceptor interceptor = chain.get(index);
		index++;
		interceptor.handleRoute(new ResponseChain(webView, request, response, chain, index));
	}
}
