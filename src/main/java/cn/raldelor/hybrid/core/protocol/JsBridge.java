/*
 * Entry points for messages between native code and the page in a WebView. Each call builds an
 * interceptor list ending in BridgeRequestHandler and starts the matching chain. Native requests
 * are posted to the WebView, page module calls run on the activity's UI thread, and responses run
 * on the calling thread. Outgoing messages are Gson JSON passed through Base64Encoder and handed
 * to the page's callback function as a quoted string.
 */
package cn.raldelor.hybrid.core.protocol;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js桥
 */
public class JsBridge {

	private WebView webView;


	JsBridge(WebView webView) {
		this.webView = webView;
	}

	public JsCallBuilder jsCall(String apiName) {
		return new JsCallBuilder(webView, apiName);
	}

	public ResponseBuilder forRequest(JNRequest request){
		return new ResponseBuilder(webView,request);
	}

	/**
	 * Posting makes the chain, and the script evaluation at its end, run through the WebView's
	 * queue even when send is called from another thread.
	 */
	static void runChain(final WebView webView, final NJRequest request) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				try {
					List<ProtocolInterceptor> chain = buildInterceptors();
					new RequestChain(webView, request, chain, 0).proceed(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	static void evaluate(WebView webView, NJRequest request, ValueCallback<String> callback) {
		try {
			String text = HybridBridge.getGson().toJson(request);
			byte[] body = text.getBytes();
			String encodeText = Base64Encoder.encode(body);
			evaluateScript(webView, encodeText, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void dispatchModuleCall(final HybridContainer container, final String module, final String message) {
		container.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If message is not valid JSON, the exception is printed and the request still
				// goes down the chain with no fields set, not even the module. Missing keys become
				// null fields.
				JNRequest request = new JNRequest();
				try {
					JSONObject object = new JSONObject(message);
					String cId = object.optString("cbId", null);
					request.setSerial(cId);
					request.setModule(module);
					String method = object.optString("method", null);
					request.setMethod(method);
					String data = object.optString("apiParams", null);
					request.setData(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					List<ProtocolInterceptor> chain = buildInterceptors();
					new ActivityRequestChain(container, request, chain, 0).proceed(request);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	static void respond(WebView webView, JNRequest request, JNResponse response) {
		try {
			List<ProtocolInterceptor> chain = buildInterceptors();
			new ResponseChain(webView, request, response, chain, 0).proceed(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void respondWithCallback(WebView webView, JNRequest request, JNResponse response, ValueCallback<String> callback) {
		Gson gson = HybridBridge.getGson();
		// Nothing is evaluated when the request has no callback, so no callback chain follows in
		// that case.
		if (request.hasCallback()) {
			String text = gson.toJson(response);
			byte[] body = text.getBytes();
			String encodeText = Base64Encoder.encode(body);
			evaluateScript(webView, encodeText, callback);
		}
	}

	// private

	private static List<ProtocolInterceptor> buildInterceptors() {
		List<ProtocolInterceptor> chain = new ArrayList<>();
		chain.addAll(HybridBridge.getInterceptors());
		if (HybridBridge.isDebug()) {
			chain.add(new LogInterceptor());
		}
		chain.add(new BridgeRequestHandler());
		return chain;
	}

	private static void evaluateScript(WebView webView, String encodeText, ValueCallback<String> callback) {
		if (webView == null) {
			return;
		}
		String callJsText = HybridBridge.getJsCallback() + "(\"" + encodeText + "\")";
		// Before KitKat the script runs through loadUrl and the callback is never called, so
		// neither the callback chain nor any stored send callback runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.evaluateJavascript("javascript:" + callJsText, callback);
		} else {
			webView.loadUrl("javascript:" + callJsText);
		}
	}
}
