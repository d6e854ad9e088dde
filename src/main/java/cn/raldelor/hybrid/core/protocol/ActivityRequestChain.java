/*
 * One link in the chain that carries a request from the page through each interceptor's
 * handleJsRequest, together with the container it came from.
 */
package cn.raldelor.hybrid.core.protocol;

import java.util.List;

/**
 * jsbridge protocol 链
 */
public final class ActivityRequestChain implements ProtocolInterceptor.JsRequest {

	private int index;
	private List<ProtocolInterceptor> chain;
	private JNRequest request;
	private HybridContainer activity;

	public ActivityRequestChain(HybridContainer activity, JNRequest request, List<ProtocolInterceptor> chain, int index) {
		this.activity = activity;
		this.request = request;
		this.chain = chain;
		this.index = index;
	}

	@Override
	public JNRequest getRequest() {
		return request;
	}

	@Override
	public void proceed(JNRequest request) throws Exception {
		// Each link hands the next interceptor a fresh chain whose index is one further on. An
		// interceptor continues only by calling proceed on that chain, and past the last entry
		// proceed returns doing nothing.
		if (index >= chain.size()) {
			return;
		}
		ProtocolInterceptor interceptor = chain.get(index);
		index++;
		interceptor.handleJsRequest(new ActivityRequestChain(activity, request, chain, index));
	}

	@Override
	public HybridContainer getContainer() {
		return activity;
	}
}
