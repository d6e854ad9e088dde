/*
 * Supplies the components a hybrid web screen is built from, with one hook per component and most
 * hooks taking the hosting Activity. Most hooks return null, and getUserAgent returns an empty
 * string. Only getToolbarTheme, getRefreshHeader and getTopBarStyle build concrete defaults, so a
 * subclass overrides the hooks whose component it wants to provide. getWebView is the one hook
 * backed by state: it reads the WebView from the container stored by setContainer, so setContainer
 * has to be called first.
 */
package app.hybrid.provider;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.bridge.BridgeResponder;
import app.dialog.ShareChooser;
import app.job.TaskExecutor;
import app.loader.ParamLoader;
import app.overlay.ViewProvider;
import app.request.TaskRunner;
import app.scan.ScanLauncher;
import app.tabbar.TabSwitcher;
import app.toolbar.TitleHolder;
import app.toolbar.ToolbarIconHolder;
import app.toolbar.ToolbarStyle;
import app.toolbar.ToolbarTheme;
import app.toolbar.ToolbarThemeDefaults;
import app.upload.FileUploader;

import cn.raldelor.hybrid.core.client.social.ShareService;
import cn.raldelor.hybrid.core.protocol.HybridContainer;
import cn.raldelor.hybrid.core.view.errorview.ErrorViewContract;
import cn.raldelor.hybrid.core.view.refresh.DefaultRefreshLayoutFactory;
import cn.raldelor.hybrid.core.view.refresh.api.Refresher;
import cn.raldelor.hybrid.core.view.topbar.DefaultTopBarFactory;
import cn.raldelor.hybrid.core.view.topbar.TopBar;

public class HybridDelegate {

    /**
     * Set only through setContainer; getLoadingViewProvider takes its own container argument and
     * does not read this field.
     */
    private HybridContainer container;

    public void setContainer(HybridContainer container) {
        this.container = container;
    }

    public ToolbarIconHolder getToolbarIconHolder(Activity activity) {
        return null;
    }

    public ShareChooser getShareChooser(Activity activity) {
        return null;
    }

    public WebChromeClient getWebChromeClient() {
        return null;
    }

    public TabSwitcher getTabSwitcher(Activity activity) {
        return null;
    }

    public TaskRunner getTaskRunner(Activity activity) {
        return null;
    }

    public ErrorViewContract getErrorView(Activity activity) {
        return null;
    }

    public WebViewClient getWebViewClient() {
        return null;
    }

    public TitleHolder getTitleHolder(Activity activity) {
        return null;
    }

    /**
     * Returns an empty string, not null, unlike the object hooks around it.
     */
    public String getUserAgent(Activity activity) {
        return "";
    }

    public ShareService getSocialClient(Activity activity) {
        return null;
    }

    public TaskExecutor getTaskExecutor(Activity activity) {
        return null;
    }

    public FileUploader getFileUploader(Activity activity) {
        return null;
    }

    public WebView getWebView() {
        // setContainer must be called first; with no container this throws NullPointerException.
        return container.getWebView();
    }

    public BridgeResponder getBridgeResponder(Activity activity) {
        return null;
    }

    public ParamLoader getParamLoader(Activity activity) {
        return null;
    }

    public ViewProvider getLoadingViewProvider(HybridContainer container) {
        return null;
    }

    public ScanLauncher getScanLauncher(Activity activity) {
        return null;
    }

    public ToolbarStyle getToolbarStyle(Activity activity) {
        return null;
    }

    public ToolbarTheme getToolbarTheme(Activity activity) {
        // A new defaults object is made on each call, so callers never share one theme instance.
        return new ToolbarThemeDefaults();
    }

    public Refresher.RefresherFactory getRefreshHeader(Activity activity) {
        // Unlike the null hooks, the refresh header and the top bar style each come from a library
        // factory, created fresh on every call.
        return DefaultRefreshLayoutFactory.newInstance();
    }

    /**
     * 设置顶部切换栏的样式
     */
    public TopBar.TopBarFactory getTopBarStyle(Activity activity) {
        return DefaultTopBarFactory.create();
    }

}
