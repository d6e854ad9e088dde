/*
 * Object registered on the web view under one interface name per module. Its single call method is
 * what page scripts invoke, and it passes the module name and raw payload, with its container, to
 * JsBridge.dispatchModuleCall.
 */
package cn.raldelor.hybrid.core.protocol;

import android.webkit.JavascriptInterface;

import androidx.annotation.UiThread;

final class JsBridgeObject {

    private HybridContainer container;

    JsBridgeObject(HybridContainer container) {
        this.container = container;
    }

    /**
     * @param module  module
     * @param payload Request
     * @note Must run on UI thread.
     */
    @UiThread
    @JavascriptInterface
    public void call(String module, String payload) {
        JsBridge.dispatchModuleCall(container, module, payload);
    }
}
