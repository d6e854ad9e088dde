/*
 * One link in the chain that carries a native request to the page through each interceptor's
 * handleNativeRequest. BridgeRequestHandler at the end evaluates it in the WebView.
 */
package cn.raldelor.hybrid.core.protocol;

import android.webkit.WebView;

import java.util.List;

/**
 * jsbridge protocol 链
 */
public class RequestChain implements ProtocolInterceptor.NativeRequest {

    private int index;
    private List<ProtocolInterceptor> chain;
    private WebView webView;
    private NJRequest request;

    public RequestChain(WebView webView, NJRequest request, List<ProtocolInterceptor> chain, int index) {
        this.webView = webView;
        this.request = request;
        this.chain = chain;
        this.index = index;
    }

    @Override
    public NJRequest getRequest() {
        return request;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void proceed(NJRequest request) throws Exception {
        if (index >= chain.size()) {
            return;
        }
        ProtocolInterceptor interceptor = chain.get(index);
        index++;
        interceptor.handleNativeRequest(new RequestChain(webView, request, chain, index));
    }
}
