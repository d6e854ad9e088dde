/*
 * Lets a hybrid page drive the native status bar and title bar through bridge actions. Each action
 * reads its params with getParams, then either posts StatusBarUtil changes onto the WebView's UI
 * thread or builds native views and hands them to the NavBarContainer as left or right items.
 * Replies go through HybridBridge responders bound to a request: some actions reply at once, while
 * tap and back-press listeners reply later, when the user acts. Listeners that call getRequest()
 * at tap time answer whatever request the controller returns at that moment.
 */
package cn.raldelor.mwboss.hybird.controller.navbar;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import app.webview.BackPressListener;
import app.toolbar.ToolbarTheme;
import app.hybrid.util.EmptyUtils;
import app.hybrid.util.Logger;
import app.hybrid.util.style.StyleBuilder;
import app.hybrid.util.style.ViewStyles;

import cn.raldelor.hybrid.api.controller.navigator.SetNavBarLeftParams;
import cn.raldelor.hybrid.api.controller.navigator.SetNavBarRightResult;
import cn.raldelor.hybrid.api.utils.AppUtils;
import cn.raldelor.hybrid.core.protocol.BaseController;
import cn.raldelor.hybrid.core.protocol.HybridBridge;
import cn.raldelor.hybrid.core.protocol.JNRequest;
import cn.raldelor.hybrid.core.protocol.ResponseBuilder;
import cn.raldelor.hybrid.core.protocol.annotation.ActionKey;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.mwboss.util.ScreenUtil;
import cn.raldelor.mwboss.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ExtNavBarController extends BaseController<NavBarContainer> {

    /**
     * 固定状态栏位置
     */
    @ActionKey("fixed_status_bar_position")
    public void fixedStatusBarPosition() {
        // Only position 1 fixes the bar; any other value unfixes it. This action sends no reply.
        final FixedStatusBarPositionParams params = getParams(FixedStatusBarPositionParams.class);
        final boolean isFixed = params.getPosition() == 1;
        // post queues the status bar changes on the WebView's UI thread, so they run after this
        // action has returned.
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                StatusBarUtil statusBarUtil = StatusBarUtil.of(getActivity());
                statusBarUtil.setTranslucent(false);
                statusBarUtil.setFixed(isFixed);
                statusBarUtil.setStatusBarColor(Color.TRANSPARENT);
                statusBarUtil.setStatusBarVisibility(View.VISIBLE);
                statusBarUtil.apply();
            }
        });


    }


    /**
     * 返回安全区域边距
     */
    @ActionKey("safe_area_inset")
    public void safeAreaInset() {
        // Insets are raw pixels; below API 23, or while the view has no root insets because it is
        // not attached, all four fields keep their defaults.
        SafeAreaInsetResult result = new SafeAreaInsetResult();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets rootWindowInsets = getWebView().getRootWindowInsets();
            if (rootWindowInsets != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // From API 28 only the display cutout counts, e.g. a 90px notch gives top 90;
                    // a screen without a cutout leaves all four at defaults even though it has a
                    // status bar.
                    DisplayCutout cutout = rootWindowInsets.getDisplayCutout();
                    if (cutout != null) {
                        result.setLeft(cutout.getSafeInsetLeft());
                        result.setTop(cutout.getSafeInsetTop());
                        result.setRight(cutout.getSafeInsetRight());
                        result.setBottom(cutout.getSafeInsetBottom());
                    }
                } else {
                    // On API 23 to 27 the system window insets are used instead, so a status bar
                    // height of, say, 63px becomes top.
                    result.setLeft(rootWindowInsets.getSystemWindowInsetLeft());
                    result.setTop(rootWindowInsets.getSystemWindowInsetTop());
                    result.setRight(rootWindowInsets.getSystemWindowInsetRight());
                    result.setBottom(rootWindowInsets.getSystemWindowInsetBottom());
                }
            }
        }
        ResponseBuilder responseBuilder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
        responseBuilder.setData(result);
        responseBuilder.success();
    }


    /**
     * 设置顶部栏左边按钮；
     */
    @ActionKey("set_nav_bar_left")
    public void setNavBarLeft() {
        // params and request are captured as finals so the back-press listener below can still use
        // them long after this call.
        final SetNavBarLeftParams params = getParams(SetNavBarLeftParams.class);
        final JNRequest request = getRequest();
        int type = params.getType();
        // -1 removes every left item and is the only type answered at once with success; the other
        // types reply later, on tap or back press.
        if (type == -1) {
            ///< 不显示返回按钮
            getContainer().setLeftItems(new ArrayList<View>());
            ResponseBuilder responseBuilder = HybridBridge.createResponder(getWebView()).forRequest(request);
            responseBuilder.success();
        } else if (type == 2) {
            ///< 带文字返回按钮
            ToolbarTheme toolbarTheme = getContainer().getPageConfig().getToolbarTheme(getActivity());
            // A theme value of 0 means unset and falls back to the btnTextColor resource; the size
            // falls back the same way and is in pixels, because getDimension returns pixels and
            // setTextSize below uses COMPLEX_UNIT_PX.
            int textColor = toolbarTheme.getButtonTextColor() != 0 ? toolbarTheme.getButtonTextColor() : getActivity().getResources().getColor(R.color.btnTextColor);
            float textSize = toolbarTheme.getButtonTextSize() != 0 ? toolbarTheme.getButtonTextSize() : getActivity().getResources().getDimension(R.dimen.btnTextSize);
            List<View> items = new ArrayList<>();
            AppCompatTextView textView = new AppCompatTextView(getActivity());
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setText("换店");
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_down_arrow_icon, 0);
            textView.setCompoundDrawablePadding((int) ScreenUtil.dpToPx(5));
            // Each tap sends a reply with no data for the request the controller holds at tap
            // time.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResponseBuilder responseBuilder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                    responseBuilder.send();
                }
            });
            // The height matches the bar, unlike the fixed 48dp used by set_nav_bar_left_btntype.
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            StyleBuilder styleBuilder = ViewStyles.of(textView);
            styleBuilder.setHorizontal(10);
            styleBuilder.setVertical(10);
            styleBuilder.apply();
            textView.setBackgroundColor(Color.TRANSPARENT);
            items.add(textView);
            getContainer().setLeftItems(items);

        } else {
            ToolbarTheme toolbarTheme = getContainer().getPageConfig().getToolbarTheme(getActivity());
            // Any other type is passed to createBackButton; a null button means the type is
            // unsupported and the page gets error 102.
            AppCompatImageButton backButton = AppUtils.createBackButton(getActivity(), toolbarTheme, type);
            if (backButton != null) {
                List<View> items = new ArrayList<>();
                items.add(backButton);
                getContainer().setLeftItems(items);
                getContainer().setBackPressListener(new BackPressListener() {
                    @Override
                    public boolean onBackPressed() {
                        boolean intercepted;
                        // The press is intercepted only when the page opted out of the default
                        // action and the current request has a callback; the check reads
                        // getRequest() at press time, but the reply goes to the request captured
                        // when this action ran. Returning false leaves the back press to the host.
                        if (!params.isDefaultAction() && getRequest().hasCallback()) {
                            intercepted = true;
                            ResponseBuilder responseBuilder = HybridBridge.createResponder(getWebView()).forRequest(request);
                            responseBuilder.send();
                        } else {
                            intercepted = false;
                        }
                        return intercepted;
                    }
                });
            } else {
                ResponseBuilder responder = HybridBridge.createResponder(getWebView()).forRequest(request);
                responder.setErrorCode(102);
                responder.setErrorMsg("type值无效");
                responder.send();
            }

        }
    }

    /**
     * 设置顶部栏左边按钮；
     */
    @Deprecated
    @ActionKey("set_nav_bar_left_btntype")
    public void setNavBarLeftBtnType() {
        ToolbarTheme toolbarTheme = getContainer().getPageConfig().getToolbarTheme(getActivity());
        int textColor = toolbarTheme.getButtonTextColor() != 0 ? toolbarTheme.getButtonTextColor() : getActivity().getResources().getColor(R.color.btnTextColor);
        float textSize = toolbarTheme.getButtonTextSize() != 0 ? toolbarTheme.getButtonTextSize() : getActivity().getResources().getDimension(R.dimen.btnTextSize);
        View view = null;
        List<View> items = new ArrayList<>();
        SetNavBarLeftBtnTypeParams params = getParams(SetNavBarLeftBtnTypeParams.class);
        // -1 clears the left side and replies success; 2 gives the text button, 1 a close icon,
        // and any other value a native back button only when the container wants one and the
        // request has no callback.
        if (params.getBtntype() == -1) {
            getContainer().setLeftItems(new ArrayList<View>());
            ResponseBuilder responseBuilder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            responseBuilder.success();
        } else {
            if (params.getBtntype() == 2) {
                AppCompatTextView textView = new AppCompatTextView(getActivity());
                textView.setTextColor(textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setText("换店");
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_down_arrow_icon, 0);
                textView.setCompoundDrawablePadding((int) ScreenUtil.dpToPx(5));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResponseBuilder responseBuilder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                        responseBuilder.send();
                    }
                });
                view = textView;
            } else if (params.getBtntype() == 1) {
                AppCompatImageButton backButton = new AppCompatImageButton(getActivity());
                backButton.setImageResource(R.mipmap.icon_close);
                view = backButton;
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResponseBuilder responseBuilder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                        responseBuilder.send();
                    }
                });
            } else {
                // When this condition fails, view stays null and the empty list set at the end
                // clears the left side.
                if (getContainer().isNativeBack() && !getRequest().hasCallback()) {
                    ToolbarTheme toolBarTheme = getContainer().getPageConfig().getToolbarTheme(getActivity());
                    view = AppUtils.createBackButton(getActivity(), toolBarTheme, 0);
                }
            }
            if (view != null) {
                // Unlike setNavBarLeft, the height is a fixed 48dp converted to pixels.
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) ScreenUtil.dpToPx(48)));
                StyleBuilder styleBuilder = ViewStyles.of(view);
                styleBuilder.setHorizontal(10);
                styleBuilder.setVertical(10);
                styleBuilder.apply();
                view.setBackgroundColor(Color.TRANSPARENT);
                items.add(view);
            }
            // Every path other than -1 replaces the left items with zero or one view and sends no
            // immediate reply.
            getContainer().setLeftItems(items);
        }
    }

    /**
     * 设置顶部栏右边按钮；
     */
    @ActionKey("set_nav_bar_right")
    public void setNavBarRight() {
        ToolbarTheme toolbarTheme = getContainer().getPageConfig().getToolbarTheme(getActivity());
        int textColor = toolbarTheme.getButtonTextColor() != 0 ? toolbarTheme.getButtonTextColor() : getActivity().getResources().getColor(R.color.btnTextColor);
        float textSize = toolbarTheme.getButtonTextSize() != 0 ? toolbarTheme.getButtonTextSize() : getActivity().getResources().getDimension(R.dimen.btnTextSize);
        List<View> items = new ArrayList<>();
        SetNavBarRightCompatParams params = getParams(SetNavBarRightCompatParams.class);
        // Buttons are laid out in list order, each bean giving at most one view.
        if (!EmptyUtils.isEmpty(params.getButtons())) {
            for (SetNavBarRightCompatParams.ButtonBean bean : params.getButtons()) {
                View view = null;
                // Tag 3 ignores this icon and uses the message backgrounds; for other tags an icon
                // (resId above 0) wins over a name.
                int resId = toolbarTheme.getMenuIcon(bean.getTag());
                if (bean.getTag() == 3) {
                    AppCompatImageButton button = new AppCompatImageButton(getActivity());
                    // read 0 selects the background with a dot, any other value the plain one.
                    button.setImageResource(bean.getRead() == 0 ? R.drawable.selector_message_dot_btn_bg : R.drawable.selector_message_btn_bg);
                    view = button;
                } else if (resId == 0 && TextUtils.isEmpty(bean.getName())) {
                    Logger.logDebug(String.format("请检查下tag为%d的icon是否存在", bean.getTag()));
                    ResponseBuilder responseBuilder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                    responseBuilder.setErrorCode(102);
                    responseBuilder.setErrorMsg(String.format("参数错误：tag=%d不在规定的范围内，或name为空", bean.getTag()));
                    responseBuilder.send();
                    return;
                } else if (resId > 0) {
                    AppCompatImageButton menuButton = new AppCompatImageButton(getActivity());
                    menuButton.setImageResource(resId);
                    view = menuButton;
                } else if (!EmptyUtils.isEmpty(bean.getName())) {
                    // A parsed color of 0 is treated as unset and replaced by the theme text
                    // color.
                    int rtColor = AppUtils.parseColorOrDefault(bean.getTxtColor());
                    if (rtColor == 0) {
                        rtColor = textColor;
                    }
                    AppCompatTextView textView = new AppCompatTextView(getActivity());
                    textView.setGravity(Gravity.CENTER);
                    textView.setMaxLines(1);
                    textView.setTextColor(rtColor);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    textView.setText(bean.getName());
                    view = textView;
                }
                if (view != null) {
                    // The tag object travels with the view so the tap reply can send it as data,
                    // telling the page which button was hit.
                    SetNavBarRightResult tag = new SetNavBarRightResult();
                    tag.setTag(bean.getTag());
                    view.setTag(tag);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    // Tag 11 gets only a 5dp vertical padding; every other button gets 10 on each
                    // axis through StyleBuilder.
                    if (bean.getTag() == 11) {
                        StyleBuilder styleBuilder = ViewStyles.of(view);
                        styleBuilder.setVertical((int) ScreenUtil.dpToPx(5));
                        styleBuilder.apply();
                    } else {
                        StyleBuilder styleBuilder = ViewStyles.of(view);
                        styleBuilder.setHorizontal(10);
                        styleBuilder.setVertical(10);
                        styleBuilder.apply();
                    }
                    view.setBackgroundColor(Color.TRANSPARENT);
                    view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Taps that isFastClick reports as too quick send nothing.
                                if (!DialogUtils.KeyboardUtil.isFastClick(view)) {
                                    SetNavBarRightResult tag = (SetNavBarRightResult) view.getTag();
                                    ResponseBuilder responseBuilder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                                    responseBuilder.setData(tag);
                                    responseBuilder.send();
                                }
                            }
                        });
                    items.add(view);
                }
            }
        }
        // No success reply is sent; an empty button list clears the right side.
        getContainer().setRightItems(items);
    }

    /**
     * 设置状态栏文字、颜色为深色
     */
    @ActionKey("set_status_bar_style")
    public void setStatusBarStyle() {
        final SetStatusBarStyleParams params = getParams(SetStatusBarStyleParams.class);
        // Style 0 asks for dark status bar icons, any other value for light ones; the change is
        // posted like the fixed-position action, and no reply is sent.
        final boolean isDark = params.getStyle() == 0;
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                StatusBarUtil statusBarUtil = StatusBarUtil.of(getActivity());
                statusBarUtil.setDarkIcons(isDark);
                statusBarUtil.setStatusBarColor(Color.TRANSPARENT);
                statusBarUtil.apply();
            }
        });
    }

}
