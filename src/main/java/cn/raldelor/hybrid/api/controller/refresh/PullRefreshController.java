/*
 * Maps four page actions onto a PullRefreshContainer host: finishing a refresh, disabling or
 * enabling web view pull-to-refresh, and starting a refresh from code. Each handler calls the
 * container first and then sends a reply with no error code or data set. The reply only confirms
 * that the container call returned.
 */
package cn.raldelor.hybrid.api.controller.refresh;

import cn.raldelor.hybrid.core.protocol.annotation.ActionKey;
import cn.raldelor.hybrid.core.protocol.BaseController;
import cn.raldelor.hybrid.core.protocol.HybridBridge;

/**
 * getContainer() is typed as PullRefreshContainer here, which gives the handlers the refresh
 * methods that plain HybridPageHost lacks.
 */
public class PullRefreshController extends BaseController<PullRefreshContainer> {

    @ActionKey("refresh_finish")
    public void refreshFinish() {
        getContainer().finishRefresh();
        HybridBridge.createResponder(getWebView()).forRequest(getRequest()).send();
    }

    @ActionKey("disable_webview_pull_refresh")
    public void setDisableWebViewPullRefresh() {
        getContainer().setWebViewPullRefreshEnabled(false);
        HybridBridge.createResponder(getWebView()).forRequest(getRequest()).send();
    }

    @ActionKey("enable_webview_pull_refresh")
    public void setEnableWebViewPullRefresh() {
        getContainer().setWebViewPullRefreshEnabled(true);
        HybridBridge.createResponder(getWebView()).forRequest(getRequest()).send();
    }

    @ActionKey("trigger_refresh")
    public void startAutoRefresh() {
        getContainer().startAutoRefresh();
        HybridBridge.createResponder(getWebView()).forRequest(getRequest()).send();
    }
}
