/*
 * Maps two action keys to calls on the container: "hide_loading" calls onPageReady, and
 * "show_loading" calls refreshPage.
 */
package cn.raldelor.hybrid.api.controller.ui;

import app.page.contract.HybridPageHost;

import cn.raldelor.hybrid.core.protocol.BaseController;
import cn.raldelor.hybrid.core.protocol.annotation.ActionKey;

public class UiController extends BaseController<HybridPageHost> {
    @ActionKey("hide_loading")
    public void hideLoading() {
        getContainer().onPageReady();
    }

    @ActionKey("show_loading")
    public void showLoading() {
        getContainer().refreshPage();
    }

}
