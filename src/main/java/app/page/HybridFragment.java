/*
 * A web page fragment that builds its top bar and links the page's JavaScript bridge to the app.
 * onViewCreated injects the JS interfaces and builds the bar (back button, title, share button);
 * onDestroyView removes the interfaces. Each loaded page is asked for "bridge_ready", and its
 * answer sets bridgeReady and sends "app_info". The visible and bridgeReady flags together decide
 * whether resume and unhide events send "webview_did_appear"; refresh requests and network changes
 * are forwarded to the page as JS calls.
 */
package app.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import app.AppDrawables;
import app.hybrid.util.EmptyUtils;
import app.hybrid.util.Logger;
import app.hybrid.util.style.StyleBuilder;
import app.hybrid.util.style.ViewStyles;

import cn.raldelor.hybrid.api.controller.navigator.NavBarContainer;
import cn.raldelor.hybrid.api.controller.refresh.PullRefreshContainer;
import cn.raldelor.hybrid.api.controller.util.AppInfoResult;
import cn.raldelor.hybrid.api.controller.util.GetNetworkStatusResult;
import cn.raldelor.hybrid.api.utils.AppUtils;
import cn.raldelor.hybrid.core.client.social.ShareBean;
import cn.raldelor.hybrid.core.client.social.ShareService;
import cn.raldelor.hybrid.core.protocol.HybridBridge;
import cn.raldelor.hybrid.core.protocol.JsCallBuilder;

import java.util.ArrayList;
import java.util.List;

public class HybridFragment extends app.webview.HybridFragment implements NavBarContainer, PullRefreshContainer {

    /**
     * Set true in onViewCreated and updated from onHiddenChanged; read through isPageVisible.
     */
    private boolean visible;
    private boolean bridgeReady;


    /**
     * The share button appears only when shareParams and a social client both exist; setRightItems
     * is called even with an empty list.
     */
    private void initShareButton() {
        List<View> menus = new ArrayList<>();
        if (shareParams != null) {
            final ShareService shareService = getPageConfig().getSocialClient(getActivity());

            if (shareService != null) {
                AppCompatImageButton sharebtn = new AppCompatImageButton(getActivity());
                StyleBuilder builder = ViewStyles.of(sharebtn);
                builder.width(15);
                builder.height(15);
                builder.apply();

                // A menu icon value of 0 means no icon was set: the button is still added, without
                // an image, and a debug line is logged.
                int shareIcon = getPageConfig().getToolbarTheme(getActivity()).getMenuIcon(1);
                if (shareIcon != 0) {
                    sharebtn.setImageResource(shareIcon);
                } else {
                    Logger.logDebug("请确认分享icon是否设置....");
                }
                sharebtn.setBackgroundResource(AppDrawables.selector_btn_foreground);
                sharebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the shareParams field when clicked, not when the button was built,
                        // so later changes to it are shared.
                        shareContent(shareParams, shareService);
                    }
                });

                menus.add(sharebtn);
            }
        }
        setRightItems(menus);
    }

    private void setupTopBar() {

        int backgroundColor = getPageConfig().getToolbarTheme(getActivity()).getBackgroundColor();
        // A theme colour of 0, as ToolbarThemeDefaults returns, is replaced by white, so a colour
        // of 0 can never be chosen here.
        topBar.setTopBarBgColor(backgroundColor == 0 ? Color.WHITE : backgroundColor);
        boolean lineVisiable = getPageConfig().getToolbarTheme(getActivity()).isDividerVisible();
        topBar.setLineVisiable(lineVisiable);
        initBackButton();
        setTitle(title);
        initShareButton();
    }

    private void sendAppInfo() {
        AppInfoResult info = AppUtils.getAppInfo(this);
        JsCallBuilder builder = HybridBridge.createResponder(getWebView())
                .jsCall("app_info");
        builder.setData(info);
        builder.send();

    }

    /**
     * Called on each page that loaded: asks the page for "bridge_ready" and, once it answers, marks the
     * bridge ready and sends app info. bridgeReady is never cleared in this class, so it stays
     * true across later page loads.
     */
    private void requestBridgeReady() {
        HybridBridge.createResponder(getWebView())
                .jsCall("bridge_ready")
                .sendWithCallback(new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        bridgeReady = true;
                        onBridgeReady();
                    }
                });
    }

    /**
     * Needs both flags, so nothing is sent until a page has answered bridge_ready, even when the
     * fragment is resumed and visible.
     */
    private void notifyAppear() {
        if (isPageVisible() && isBridgeReady()) {
            HybridBridge.createResponder(getWebView())
                    .jsCall("webview_did_appear")
                    .send();
        }
    }

    private void initBackButton() {
        List<View> leftMenu = new ArrayList<>();
        if (showBack) { //是否显示返回按钮
            leftMenu.add(AppUtils.createBackButton(
                    getActivity(), getPageConfig().getToolbarTheme(getActivity()), 0
            ));
        }
        // Called even when showBack is false, with an empty list.
        this.setLeftItems(leftMenu);
    }

    /**
     * show() and hide() show and hide the top bar.
     */
    @Override
    public void hide() {
        this.hideTopBar();
    }

    @Override
    public void show() {
        this.showTopBar();
    }

    @Override
    public void onDestroyView() {
        // Removes what onViewCreated injected, so each view lifetime has one inject and one
        // removal.
        HybridBridge.removeJsInterfaces(this);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // visible is the inverse of hidden, and notifyAppear runs after the update so it sees the
        // new state.
        visible = !hidden;
        notifyAppear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on the first resume, but bridgeReady is false until a page answers, so that
        // call sends nothing.
        notifyAppear();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HybridBridge.injectJsInterfaces(this);
        setupTopBar();
        // Set after setupTopBar; it stays true until onHiddenChanged reports hidden.
        visible = true;
    }


    @Override
    public void onRefresh() {
        // Only tells the page to refresh; the fragment does not reload the WebView itself here.
        HybridBridge.createResponder(
                getWebView()
        ).jsCall("webview_should_refresh").send();
    }

    public boolean isBridgeReady() {
        return bridgeReady;
    }

    public boolean isPageVisible() {
        return visible;
    }

    /**
     * Runs inside the bridge_ready callback after bridgeReady is set; subclasses can override it,
     * and sendAppInfo runs only if they call super.
     */
    protected void onBridgeReady() {
        sendAppInfo();
    }


    @Override
    public void onPageLoaded(WebView webView, String s) {
        super.onPageLoaded(webView, s);
        // Asked again on every page load, since each new page needs its own bridge handshake.
        requestBridgeReady();
    }

    @Override
    public void onNetworkChanged(boolean connected, String networkType) {
        super.onNetworkChanged(connected, networkType);

        // The same connected flag and network name are written under several field names, so the page
        // gets identical values whichever name it reads.
        GetNetworkStatusResult result = new GetNetworkStatusResult();
        result.setConnect(connected);
        result.setNetType(networkType);
        result.setCounnected(connected);
        result.setConnected(connected);
        result.setType(networkType);

        JsCallBuilder builder = HybridBridge.createResponder(getWebView()).jsCall("network_change");
        builder.setData(result);
        builder.send();
    }

    private void shareContent(@Nullable ShareBean shareContent, ShareService shareService) {
        // Skips sharing when either the content or the service is empty.
        if (!EmptyUtils.isEmpty(shareContent) && !EmptyUtils.isEmpty(shareService)) {
            shareService.share(shareContent);
        }
    }
}
