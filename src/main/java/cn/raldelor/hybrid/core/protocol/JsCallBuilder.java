/*
 * Builds a native call into the page for one API name and sends it through JsBridge.runChain.
 */
package cn.raldelor.hybrid.core.protocol;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.Serializable;

import app.res.id.ViewIds;
import app.hybrid.util.EmptyUtils;

public class JsCallBuilder {

	WebView webView;
	NJRequest request;

	JsCallBuilder(WebView webView, String apiName) {
		this.webView = webView;
		this.request = new NJRequest(apiName);
	}

	public JsCallBuilder setData(Serializable data) {
		this.request.setData(data);
		return this;
	}

	public void send() {
		sendWithCallback(null);
	}

	public void sendWithCallback(ValueCallback<String> callback) {
		if (EmptyUtils.isEmpty(request.getData())) {
			request.setData(new Object());
		}
		// The callback is kept on the WebView tag, so each send replaces the previous callback for
		// that WebView, and send clears it with null.
		webView.setTag(ViewIds.webview_tag_bridge_ready_callback, callback);
		JsBridge.runChain(webView, request);
	}


}
