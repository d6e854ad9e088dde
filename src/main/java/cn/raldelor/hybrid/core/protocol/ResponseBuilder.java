/*
 * Fluent helper that fills one JNResponse for a request and sends it to the page through
 * JsBridge.respond. It is obtained from JsBridge.forRequest.
 */
package cn.raldelor.hybrid.core.protocol;

import android.webkit.WebView;

import java.io.Serializable;

/**
 * 生成响应数据
 */
public class ResponseBuilder {

    WebView webView;

    JNRequest request;

    JNResponse response;

    ResponseBuilder(WebView webView, JNRequest request) {
        this.webView = webView;
        this.request = request;
        // The serial is read once, here. A later setSerial on the request does not change this
        // response, although send still passes the request itself.
        this.response = new JNResponse(request.getSerial());
    }

    /**
     * 设置错误码
     *
     * @param errorCode
     * @return
     */
    public ResponseBuilder setErrorCode(int errorCode) {
        this.response.setErrorCode(errorCode);
        return this;
    }

    /**
     * 默认设置成功的错误码
     */
    public void success() {
        // Sets code 0 and the success message, then sends at once. Any data set before this call
        // is kept.
        setErrorCode(0);
        setErrorMsg("处理成功");
        send();
    }

    /**
     * 设置错误提示
     *
     * @param errorMsg
     * @return
     */
    public ResponseBuilder setErrorMsg(String errorMsg) {
        this.response.setErrorMsg(errorMsg);
        return this;
    }

    /**
     * 设置数据
     *
     * @param data
     * @return
     */
    public ResponseBuilder setData(Serializable data) {
        this.response.setData(data);
        return this;
    }

    /**
     * 发送响应给js端
     */
    public void send() {
        JsBridge.respond(webView, request, response);
    }

}
