/*
 * Base fragment for a hybrid page: it reads its settings from an argument bundle, builds a layout
 * of top bar, pull-to-refresh, status view and WebView, then loads the url through a PageLoader.
 * Page behaviour such as clients, top bar style, error view, user agent and loading placeholder
 * comes from a HybridDelegate created by reflection from a class name in the arguments. The
 * lifecycle order matters: onCreate reads arguments, onCreateView builds the views and the
 * WebViewManager, onActivityCreated loads the page, and onDestroyView unregisters from the
 * EventBus and destroys the manager. The WebViewEvents methods receive progress, titles, load
 * results and link clicks, and switch between the content, error and loading states.
 */
package app.webview;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import cn.raldelor.mwboss.R;
import app.hybrid.provider.HybridDelegate;
import app.hybrid.router.HybridParams;
import app.hybrid.router.HybridRouter;
import app.overlay.OverlayHelper;
import app.overlay.ViewProvider;
import app.hybrid.util.EventBus;
import app.hybrid.util.HybridUriUtils;
import app.hybrid.util.Logger;
import app.hybrid.container.page.util.style.ViewStyles;
import cn.raldelor.hybrid.api.utils.AppUtils;
import cn.raldelor.hybrid.core.client.social.ShareBean;
import cn.raldelor.hybrid.core.protocol.HybridBridge;
import cn.raldelor.hybrid.core.protocol.HybridContainer;
import cn.raldelor.hybrid.core.view.HybridWebView;
import cn.raldelor.hybrid.core.view.StatusView;
import cn.raldelor.hybrid.core.view.WebLayout;
import cn.raldelor.hybrid.core.view.errorview.ErrorView;
import cn.raldelor.hybrid.core.view.errorview.ErrorViewContract;
import cn.raldelor.hybrid.core.view.refresh.DefaultRefreshLayoutFactory;
import cn.raldelor.hybrid.core.view.refresh.api.OnRefreshListener;
import cn.raldelor.hybrid.core.view.refresh.api.Refresher;
import cn.raldelor.hybrid.core.view.topbar.DefaultTopBarFactory;
import cn.raldelor.hybrid.core.view.topbar.TopBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hybrid页面基类，提供基础hybrid页面的功能。如果需要自定义其他功能，可以继承此Fragment，实现相关的接口。
 */
public abstract class HybridFragment extends Fragment implements WebViewEvents, HybridContainer, EventBus.EventBusListener {
    /**
     * Created lazily in getPageConfig from settingClassName; it stays null if reflection fails, so
     * the next call tries again.
     */
    private HybridDelegate provider;
    private WebLayout webLayout;
    private FrameLayout contentContainer;
    private StatusView statusView;
    private ProgressBar progressBar;
    protected LinearLayout topBarContainer;
    protected HybridWebView webView;
    protected Refresher refreshHolder;
    /**
     * Set by reload and cleared in onPageLoaded; while it is set, loadPage shows the loading
     * indicator even when showLoading is false.
     */
    private boolean reloading;
    protected boolean topBarVisible;
    protected boolean showLoading;
    protected boolean showBack;
    protected String url, pageTag, title, settingClassName;
    protected TopBar topBar;
    protected ShareBean shareParams;
    /**
     * Set when a load fails and cleared on success; onNetworkChanged reloads only while it is set.
     */
    private boolean loadFailed;
    protected WebViewManager webViewManager;
    private BackPressListener backListener;
    private String referrer;
    /**
     * Cached after the page config first returns a non-null provider.
     */
    private ViewProvider placeholderProvider;

    ///////////////////////////////////////////////////////////////////////////
    // lifecycle methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both layouts are inflated without a parent. The status view, which holds the WebView, is
        // wrapped by the refresher and placed into the content layout, and only webLayout is
        // returned as the root.
        webLayout = (WebLayout) inflater.inflate(R.layout.hybrid_fragment, null);
        statusView = (StatusView) inflater.inflate(R.layout.hybrid_content_layout, null);
        topBarContainer = webLayout.findViewById(R.id.topbarLayout);
        contentContainer = webLayout.findViewById(R.id.contentLayout);
        refreshHolder = getRefreshFactory().createRefresher(getActivity(), statusView);
        contentContainer.addView(refreshHolder.getRefreshLayout(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView = statusView.findViewById(R.id.webView);
        progressBar = webLayout.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        // The top bar is set up first so its visibility from the arguments applies. initWebView
        // must run after the refresher exists, because its scroll listener uses refreshHolder, and
        // it creates the webViewManager that loadPage needs.
        initTopBar();
        initErrorView();
        initRefresh();
        initWebView();
        registerEventBus();
        return webLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until here so the views and webViewManager built in onCreateView already
        // exist.
        loadPage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes registerEventBus from onCreateView; the null check covers a view whose WebView
        // setup never ran.
        EventBus.getInstance(getActivity()).unregister(this);
        if (webViewManager != null) {
            webViewManager.destroy();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // override methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public WebChromeClient getWebChromeClient() {
        return getPageConfig().getWebChromeClient();
    }

    @Override
    public WebViewClient getWebViewClient() {
        return getPageConfig().getWebViewClient();
    }

    /**
     * Falls back to the default refresh factory when the page config supplies none;
     * getTopBarFactory below does the same for the top bar.
     */
    public final Refresher.RefresherFactory getRefreshFactory() {
        Refresher.RefresherFactory creator = getPageConfig().getRefreshHeader(getActivity());

        if (creator == null) {
            creator = DefaultRefreshLayoutFactory.newInstance();
        }

        return creator;
    }

    public final TopBar.TopBarFactory getTopBarFactory() {
        TopBar.TopBarFactory factory = getPageConfig().getTopBarStyle(getActivity());
        if (factory == null)
            factory = DefaultTopBarFactory.create();
        return factory;
    }

    @Override
    public final WebView getWebView() {
        return webView;
    }

    /**
     * On first use, instantiates settingClassName through its no-argument constructor and hands it
     * this container. Reflection errors are printed and leave provider null, so callers receive
     * null and the next call retries.
     */
    public HybridDelegate getPageConfig() {
        if (provider == null) {
            try {
                provider = (HybridDelegate) Class.forName(settingClassName).newInstance();
                provider.setContainer(this);
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return provider;
    }

    public final void setRightItems(List<View> buttons) {
        topBar.setRightBtns(buttons);
    }

    public final void setLeftItems(List<View> buttons) {
        topBar.setLeftBtns(buttons);
    }

    public final void setCenterItems(List<View> buttons) {
        topBar.setCenter(buttons);
    }

    public void showTopBar() {
        this.webLayout.showTopBar();
    }

    public void hideTopBar() {
        webLayout.hideTopBar();
    }

    /**
     * Hides whichever loading indicator refreshPage showed: the placeholder overlay when the
     * config provides one, otherwise the progress bar.
     */
    public void onPageReady() {
        View view = getPlaceholderView();
        if (view == null) {
            progressBar.setVisibility(View.GONE);
            return;
        }

        OverlayHelper.hideOverlay(this.webLayout.getContentLayout(), view);
    }

    /**
     * Shows the placeholder overlay when one is available; otherwise it resets the progress bar to
     * 0 and shows it so that onLoadProgress starts updating it.
     */
    public void refreshPage() {
        View view = getPlaceholderView();
        if (view == null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        } else {
            OverlayHelper.showOverlay(this.webLayout.getContentLayout(), view, 0);
        }
    }

    /**
     * Marks the reload so loadPage shows loading, then loads through loadRequest with no params.
     * When the resulting bundle is null or empty, readArguments keeps the current fields and the
     * same url loads again.
     */
    public final void reload() {
        reloading = true;
        loadRequest(null);
    }

    /**
     * 处理webview内的回退事件，子类可重写处理回退事件。
     *
     * @return true表示已处理
     */
    public boolean handleBackPress() {
        // Returns false when no listener was set through setBackPressListener.
        return backListener != null && backListener.onBackPressed();
    }

    ///////////////////////////////////////////////////////////////////////////
    // implementation methods of WebViewEvents
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onLoadProgress(int newProgress) {
        // Progress is applied only while the bar is visible, that is after refreshPage showed it.
        // At 100 the bar is hidden after 800 ms, so the full bar stays on screen briefly.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 800L);
            }
        }
    }

    @Override
    public void onTitleReceived(String title) {
        // A title from the arguments always wins; otherwise only the first non-empty page title is
        // applied and later ones are ignored.
        if (TextUtils.isEmpty(this.title)) {
            this.title = title;
            setTitle(this.title);
        }
    }

    protected void setTitle(String title) {
        // Builds a text view styled with the config's toolbar theme and replaces all the top bar's
        // center items with it.
        AppCompatTextView view = AppUtils.createTitleView(getActivity(), getPageConfig().getToolbarTheme(getActivity()), title);
        List<View> views = new ArrayList<>();
        views.add(view);
        setCenterItems(views);
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        // The referrer is injected after every finished load, so the page that just loaded can
        // read window.referrer.
        injectReferrer();
        loadFailed = false;
        statusView.showContent();
        if (reloading) {
            reloading = false;
        }
        // With showLoading set, the indicator is not hidden here; onPageReady has to be called
        // from outside this method.
        if (!showLoading) {
            onPageReady();
        }
    }

    @Override
    public void onResourceLoad(WebView view, String url) {
    }

    @Override
    public void onPageLoadFailed(WebView view, String url) {
        // The loading indicator is removed before the error view is shown; the retry callback set
        // in initErrorView calls reload.
        onPageReady();
        statusView.showError();
        loadFailed = true;
    }

    @Override
    public boolean shouldOverrideUrl(Uri uri) {
        String scheme = uri.getScheme();

        // A repeated tap on the same url inside the timeout window returns true, so the WebView
        // does not load it a second time.
        if (isDuplicateRequest(uri)) {
            return true;
        }

        // 判断请求地址协议是否为APP协议，如果是打开外部应用
        if (TextUtils.equals(HybridBridge.getAppUrlScheme(), scheme)) {
            openExternalApp(uri);
            return true;
        }

        // 判断请求地址是否为打电话协议，如果是打开拨号盘
        if (TextUtils.equals("tel", scheme)) {
            openExternalApp(uri);
            return true;
        }

        // 判断请求地址是否为发短信协议，如果是打开发短信界面
        if (TextUtils.equals("sms", scheme)) {
            openExternalApp(uri);
            return true;
        }

        // 判断请求地址是否为发邮件协议，如果是打开发邮件界面
        if (TextUtils.equals("mailto", scheme)) {
            openExternalApp(uri);
            return true;
        }

        // 判断是否在当前页面打开，如果是重新加载当前url
        if (HybridUriUtils.isCurrentTarget(uri)) {
            String targetUrl = HybridUriUtils.resolveUrl(uri);
            HybridParams.Builder builder = HybridParams.builder();
            builder.setUrl(targetUrl);
            builder.setShowLoading(HybridUriUtils.isShowLoading(uri));
            builder.setTopBarVisible(!HybridUriUtils.isNavBarHidden(uri));
            builder.setLogin(HybridUriUtils.isLoginRequired(uri));
            builder.setReferrer(webView.getOriginalUrl());
            // loadRequest reads these params like fragment arguments, so the new url and its
            // loading and top bar flags replace the current ones in this same fragment.
            loadRequest(builder.build());
            return true;
        }

        // 判断是否新开页面，如果是使用应用容器新打开一个Page
        if (HybridUriUtils.isNewTarget(uri)) {
            String targetUrl = HybridUriUtils.resolveUrl(uri);
            // A new target with any other protocol falls through to return false.
            if (HybridUriUtils.isNativeProtocol(uri)
                    || HybridUriUtils.isWebProtocol(uri)
                    || HybridUriUtils.isFileProtocol(uri)) {
                HybridParams.Builder builder = HybridParams.builder();
                builder.setUrl(targetUrl);
                builder.setShowLoading(HybridUriUtils.isShowLoading(uri));
                builder.setTopBarVisible(!HybridUriUtils.isNavBarHidden(uri));
                builder.setLogin(HybridUriUtils.isLoginRequired(uri));
                // The new page starts with no title or share params, gets a back button, and takes
                // the current url as its referrer; the router then opens it in a new container.
                builder.setTitle(null);
                builder.setShowBack(true);
                builder.setShareParams(null);
                builder.setReferrer(webView.getOriginalUrl());
                HybridParams params = builder.build();
                HybridRouter.builder().build(params).start(getActivity());
                return true;
            }
        }
        // False leaves the navigation to the WebView itself.
        return false;
    }

    @Override
    public void setBackPressListener(BackPressListener listener) {
        backListener = listener;
    }

    @Override
    public void onNetworkChanged(boolean connected, String networkType) {
        // Only a reconnect after a failed load triggers a reload; a page that loaded successfully
        // is left alone.
        if (connected && loadFailed) {
            reload();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // assistant methods
    ///////////////////////////////////////////////////////////////////////////

    public final void startAutoRefresh() {
        // This guard, and the one in finishRefresh, keep start and stop from being sent twice.
        if (refreshHolder.isRefreshing()) {
            return;
        }
        refreshHolder.startRefresh();
    }

    public final void finishRefresh() {
        if (!refreshHolder.isRefreshing()) {
            return;
        }
        refreshHolder.stopRefresh();
    }

    public final void setWebViewPullRefreshEnabled(boolean enable) {
        //判断是否当前isEnabled 和 enabled有重复操作，则不进行处理
        if (refreshHolder.getRefreshLayout().isEnabled() == enable) {
            return;
        }
        // Both the layout's enabled flag and the refresher's own flag are set. The scroll listener
        // in initWebView also toggles the layout flag, and that flag is the one the equality check
        // above reads.
        refreshHolder.getRefreshLayout().setEnabled(enable);
        refreshHolder.setRefreshEnable(enable);
    }

    ///////////////////////////////////////////////////////////////////////////
    // abstract methods
    ///////////////////////////////////////////////////////////////////////////

    public abstract void onRefresh();

    ///////////////////////////////////////////////////////////////////////////
    // private methods
    ///////////////////////////////////////////////////////////////////////////

    private void initErrorView() {

        // The config's error view is used when present; otherwise the default layout is inflated.
        // In both cases the retry button reloads the page.
        ErrorViewContract errorView = getPageConfig().getErrorView(getActivity());
        if (errorView == null)
            errorView = (ErrorView) View.inflate(getActivity(), R.layout.hybrid_error_view_layout, null);

        errorView.setOnClickRetryCallback(new ErrorViewContract.RetryCallback() {
            @Override
            public void onRetry() {
                reload();
            }
        });
        statusView.setErrorView(errorView);
    }

    private void initRefresh() {
        // Pull refresh starts disabled; pages turn it on through setWebViewPullRefreshEnabled, and
        // the listener forwards to the abstract onRefresh.
        setWebViewPullRefreshEnabled(false);
        refreshHolder.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                HybridFragment.this.onRefresh();
            }

        });
    }

    private void initTopBar() {
        topBar = getTopBarFactory().createTopBar(getActivity());
        topBarContainer.addView(topBar.getTopBarView());

        // Visibility comes from hybrid_topBarVisible, which readArguments defaults to true when
        // the key is absent.
        if (topBarVisible) {
            webLayout.showTopBar();
        } else {
            webLayout.hideTopBar();
        }
    }

    private void initWebView() {
        webView.setPageTag(pageTag);
        webView.addScrollListener(new HybridWebView.ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The refresh layout is enabled only while the page is scrolled to the very top,
                // so a downward drag elsewhere scrolls the content instead of refreshing.
                if (webView.getScrollY() == 0) {
                    refreshHolder.getRefreshLayout().setEnabled(true);
                } else {
                    refreshHolder.getRefreshLayout().setEnabled(false);
                }
            }
        });
        webViewManager = new WebViewManager(getActivity(), webView, this);
        ViewStyles.apply(getActivity(), webView);
        // Appends the config user agent after a semicolon: a base of "X" and a config value of "Y"
        // give "X;Y". An empty config value leaves the base unchanged.
        String ua = webView.getSettings().getUserAgentString();
        String paramsUa = getPageConfig().getUserAgent(getActivity());
        if (!TextUtils.isEmpty(paramsUa)) {
            ua = ua + ";" + paramsUa;
        }
        webView.getSettings().setUserAgentString(ua);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of WebView contents follows HybridBridge.isDebug on API 19 and
            // above.
            WebView.setWebContentsDebuggingEnabled(HybridBridge.isDebug());
        }
    }

    private void loadPage() {
        // The loading indicator is shown for pages opened with showLoading and for every reload.
        if (showLoading || reloading) {
            refreshPage();
        }
        UrlLoadCallback callback = new UrlLoadCallback(webViewManager);
        List<MessageCallback> callbacks = new ArrayList<>();
        // Plugins are added before the UrlLoadCallback, so they come first in the callback list
        // given to PageLoader.
        callbacks.addAll(HybridBridge.getPlugins());
        callbacks.add(callback);
        PageLoader loader = new PageLoader(getActivity(), pageTag, url, callbacks, 0);
        try {
            // Load errors are printed and swallowed, leaving the current view state as it is.
            loader.load(url);
            if (HybridBridge.isDebug()) {
                Logger.logDebug(String.format("{\"page\": %s, \"referrer\": %s}", url, referrer));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void injectReferrer() {
        // Sets window.referrer in the page to the referrer stored by readArguments.
        webView.evaluateJavascript("javascript:window.referrer=\"" + referrer + "\"", null);
    }

    private void readArguments(Bundle arguments) {
        // A null or empty bundle keeps every current field, which is what lets reload reuse the
        // present url.
        if (arguments == null || arguments.isEmpty()) {
            return;
        }

        // url, showLoading, title and pageTag default to their current values, while topBarVisible
        // and showBack default to true. settingClassName is only read by getPageConfig before
        // provider exists, so later bundles do not change the config.
        url = arguments.getString("hybrid_url", url);
        showLoading = arguments.getBoolean("hybrid_showLoading", showLoading);
        topBarVisible = arguments.getBoolean("hybrid_topBarVisible", true);
        showBack = arguments.getBoolean("hybrid_showback", true);

        Serializable temp = arguments.getSerializable("hybrid_shareParams");
        if (temp != null) {
            shareParams = (ShareBean) temp;
        }
        title = arguments.getString("hybrid_title", title);
        pageTag = arguments.getString("tag", pageTag);
        settingClassName = arguments.getString("hybrid_setting_class_name");
        referrer = arguments.getString("hyrid_referrer", "");
    }

    private void registerEventBus() {
        EventBus eventBus = EventBus.getInstance(getActivity());
        eventBus.register(this);
    }

    /**
     * The url counts as a duplicate when it matches the last one and arrives within
     * HybridBridge.getTimeout() ms. For example, with a 500 ms timeout, the same url at 1000 and
     * 1300 gives a duration of 300, which is a duplicate; at 1600 the gap is 600 and it is not.
     */
    private boolean isDuplicateRequest(Uri uri) {
        String url = uri.toString();
        boolean flag = false;

        long now = System.currentTimeMillis();
        long duration = now - lastNavigationTime;
        if (TextUtils.equals(lastUrl, url) && duration < HybridBridge.getTimeout()) {
            flag = true;
        }
        // Updated on every call, duplicate or not, so a steady stream of the same url keeps being
        // rejected as long as each gap stays under the timeout.
        lastUrl = url;
        lastNavigationTime = now;

        return flag;
    }

    private void openExternalApp(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // Failures such as no installed app handling the scheme are printed and ignored.
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * lastUrl and lastNavigationTime below start as null and 0, so the first call to
     * isDuplicateRequest never counts as a duplicate.
     */
    private String lastUrl;

    private long lastNavigationTime;

    public final void loadRequest(HybridParams params) {
        // The params are turned into an argument bundle and read exactly like the fragment's own
        // arguments, so the new values replace the current fields before loadPage runs.
        Bundle args = HybridRouter.toBundle(params);
        readArguments(args);
        loadPage();
    }

    private View getPlaceholderView() {
        if (placeholderProvider == null) {
            // Once a provider is found it is kept; while the config returns null, it is asked
            // again on each call.
            placeholderProvider = getPageConfig().getLoadingViewProvider(this);
        }

        if (placeholderProvider != null) {
            return placeholderProvider.getView();
        }

        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape swaps force-not-fullscreen for fullscreen and portrait does the reverse; any
        // other orientation changes nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }
}
