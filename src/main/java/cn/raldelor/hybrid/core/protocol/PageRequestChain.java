/*
 * One link in the callback chain that starts when the page returns a value for a native request.
 * It carries that value, the request and the WebView to each interceptor's handleCallback.
 */
package cn.raldelor.hybrid.core.protocol;

import android.webkit.WebView;

import java.util.List;

/**
 * 处理web中过来的message
 */
final class PageRequestChain implements ProtocolInterceptor.NativeCallbackRequest {

    private int index;
    private String callbackResult;
    private WebView webView;
    private List<ProtocolInterceptor> chain;
    private NJRequest request;

    PageRequestChain(String callbackResult, WebView webView, NJRequest request, List<ProtocolInterceptor> chain, int index) {
        this.callbackResult = callbackResult;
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
    public String getCallbackResult() {
        return callbackResult;
    }

    /**
     * Unlike RequestChain, proceed takes no argument, so the request and result stay fixed for the
     * whole chain. Past the last interceptor it returns quietly.
     */
    @Override
    public void proceed() throws Exception {
        if (index >= chain.size()) {
            return;
        }

        ProtocolInterceptor interceptor = chain.get(index);
        index++;
        interceptor.handleCallback(new PageRequestChain(callbackResult, webView, request, chain, index));
    }

    /**
     * These flags let a handleCallback implementation tell this chain apart from
     * PageResponseChain, which uses the same method.
     */
    @Override
    public boolean isResponseChain() {
        return false;
    }

    @Override
    public boolean isRequestChain() {
        return true;
    }
}
