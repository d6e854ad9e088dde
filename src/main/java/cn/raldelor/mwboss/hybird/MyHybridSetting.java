/*
 * Supplies the app's implementations for each extension point of the hybrid container. Each getter
 * builds a new instance per call, mostly from the given Activity. getRefreshHeader and
 * getTopBarStyle defer to the base HybridDelegate. getUserAgent composes the WebView user agent
 * from the app version, device model, OS release, screen density and device id. The WebView
 * clients are WebErrorLogClient and a HybridChromeClient bound to the current WebView.
 */
package cn.raldelor.mwboss.hybird;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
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
import app.upload.FileUploader;
import app.hybrid.provider.HybridDelegate;
import app.hybrid.util.DisplayUtils;
import app.ocr.OcrHandler;
import app.modules.picker.JobExecutor;
import app.picker.PhotoPicker;
import app.modules.scan.ScanHandler;
import app.modules.wechat.WxApiHandler;

import cn.raldelor.hybrid.core.client.social.ShareService;
import cn.raldelor.hybrid.core.protocol.HybridContainer;
import cn.raldelor.hybrid.core.view.errorview.ErrorViewContract;
import cn.raldelor.hybrid.core.view.refresh.api.Refresher;
import cn.raldelor.hybrid.core.view.topbar.TopBar;
import cn.raldelor.libshare.WXShareHelper;
import cn.raldelor.libspeech.SpeechRecognizerProxy;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.hybird.bridge.AuthHandler;
import cn.raldelor.mwboss.hybird.bridge.HeaderStyleProvider;
import cn.raldelor.mwboss.hybird.bridge.LoadingViewProvider;
import cn.raldelor.mwboss.hybird.bridge.LocationProvider;
import cn.raldelor.mwboss.hybird.bridge.MainNavigator;
import cn.raldelor.mwboss.hybird.bridge.TokenExpiryHandler;
import cn.raldelor.mwboss.util.DeviceIdUtil;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.mwboss.util.StatusBarUtil;
import cn.raldelor.mwboss.view.ErrorView;

/**
 * Supplies the hybrid container's collaborators, e.g. getParamLoader returns a
 * SpeechRecognizerProxy.
 */
public class MyHybridSetting extends HybridDelegate {

    @Override
    public ViewProvider getLoadingViewProvider(HybridContainer container) {
        // Takes its Activity from the container rather than from a parameter.
        return new LoadingViewProvider(container.getActivity());
    }

    @Override
    public ParamLoader getParamLoader(Activity activity) {
        return new SpeechRecognizerProxy(activity);
    }

    @Override
    public ShareChooser getShareChooser(Activity activity) {
        return new AuthHandler(activity);
    }

    @Override
    public ToolbarIconHolder getToolbarIconHolder(Activity activity) {
        return new MainNavigator(activity);
    }

    @Override
    public ErrorViewContract getErrorView(Activity activity) {
        // The root of error_layout must be an ErrorView, or this cast throws ClassCastException.
        return (ErrorView) View.inflate(activity, R.layout.error_layout, null);
    }

    @Override
    public TabSwitcher getTabSwitcher(Activity activity) {
        return new LocationProvider(activity);
    }

    @Override
    public BridgeResponder getBridgeResponder(Activity activity) {
        // The two literals compared are identical, so the key is always "aip_pro.license".
        String key = TextUtils.equals("api.example/", "api.example/") ? "aip_pro.license" : "aip.license";
        return new OcrHandler(activity, key);
    }

    @Override
    public FileUploader getFileUploader(Activity activity) {
        // Uses the same app id string that getSocialClient sets on WXShareHelper.
        return new WxApiHandler(activity, "YOUR_WECHAT_APP_ID");
    }

    @Override
    public TaskRunner getTaskRunner(Activity activity) {
        return new PhotoPicker(activity);
    }

    @Override
    public TitleHolder getTitleHolder(Activity activity) {
        return new TokenExpiryHandler(activity);
    }

    @Override
    public Refresher.RefresherFactory getRefreshHeader(Activity activity) {
        return super.getRefreshHeader(activity);
    }

    @Override
    public ScanLauncher getScanLauncher(Activity activity) {
        return new ScanHandler(activity);
    }

    @Override
    public ShareService getSocialClient(Activity activity) {
        WXShareHelper helper = new WXShareHelper(activity);
        helper.setAppId("YOUR_WECHAT_APP_ID");
        return helper;
    }

    @Override
    public ToolbarTheme getToolbarTheme(Activity activity) {
        return new HeaderStyleProvider(activity);
    }

    @Override
    public TopBar.TopBarFactory getTopBarStyle(Activity activity) {
        return super.getTopBarStyle(activity);
    }

    @Override
    public String getUserAgent(Activity activity) {
        // Produces "sampleapp/<version>(Android <model>; <release>; <density>; deviceid:<id>)",
        // with no space before "(" and the density printed as a float such as 3.0.
        String appName = "sampleapp";
        String versionName = DialogUtils.AppExit.getVersionName(activity);
        float density = DisplayUtils.getDensity();
        StringBuffer s = new StringBuffer();
        s.append(appName).append("/").append(versionName)
                .append("(")
                .append("Android ").append(Build.MODEL).append("; ").append(Build.VERSION.RELEASE).append("; ").append(density).append("; ")
                .append("deviceid:")
                .append(DeviceIdUtil.getDeviceId(activity))
                .append(")");
        return s.toString();
    }

    @Override
    public TaskExecutor getTaskExecutor(Activity activity) {
        return new JobExecutor(activity);
    }

    @Override
    public ToolbarStyle getToolbarStyle(Activity activity) {
        // Carries the device id and the status bar height in pixels as reported by StatusBarUtil.
        ToolbarStyle toolbar = new ToolbarStyle();
        toolbar.setDeviceId(DeviceIdUtil.getDeviceId(activity));
        toolbar.setStatusBarHeight(StatusBarUtil.getStatusBarHeight(activity));
        return toolbar;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new WebErrorLogClient();
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        // Binds the chrome client to whatever getWebView returns at call time; HybridChromeClient
        // casts that WebView's context to Activity when it opens a picker.
        return new HybridChromeClient(getWebView());
    }

}
