/*
 * Handles five bridge actions from the web page that change the host's navigation bar, each bound
 * by an ActionKey name and reading its parameters with getParams. Each setter builds Android views
 * from the request, styles them from the page's ToolbarTheme and passes them to the
 * NavBarContainer for that part of the bar. Clicks on the created views, and back presses after
 * set_nav_bar_left, answer the original request through HybridBridge, and can do so on every
 * click. Parameter problems are reported with error code 102.
 */
package cn.raldelor.hybrid.api.controller.navigator;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;

import cn.raldelor.mwboss.R;
import app.AppDrawables;
import app.webview.BackPressListener;
import app.toolbar.ToolbarTheme;
import app.hybrid.util.EmptyUtils;
import app.hybrid.util.Logger;
import app.hybrid.util.style.StyleBuilder;
import app.hybrid.util.style.ViewStyles;

import cn.raldelor.hybrid.api.utils.AppUtils;
import cn.raldelor.hybrid.core.protocol.BaseController;
import cn.raldelor.hybrid.core.protocol.HybridBridge;
import cn.raldelor.hybrid.core.protocol.JNRequest;
import cn.raldelor.hybrid.core.protocol.ResponseBuilder;
import cn.raldelor.hybrid.core.protocol.annotation.ActionKey;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 导航栏Controller
 * @Usage NavBarController用于操作导航栏控件的显示、各部分元素的设置，主要包括：
 * （1）hide_nav_bar: 隐藏导航栏；
 * （2）show_nav_bar: 显示导航栏；
 * （3）set_nav_bar_left: 设置导航条中的左侧属性，（注意：必定是一个按钮）；
 * （4）set_nav_bar_right: 设置导航条中的右侧属性，（注意：必定是一个或者多个按钮）；
 * （5）set_nav_bar_center: 设置导航条中的中间属性；
 */
public class NavBarController extends BaseController<NavBarContainer> {

    @ActionKey("hide_nav_bar")
    public void hideNavBar() {
        getContainer().hide();
    }

    @ActionKey("set_nav_bar_center")
    public void setNavBarCenter() {
        SetNavBarCenterParams params = getParams(SetNavBarCenterParams.class);
        // A null title ends the action with error 102 before any view is built, so the center
        // items stay as they were.
        if (params.getTitle() == null) {
            ResponseBuilder responseBuilder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            responseBuilder.setErrorCode(102);
            responseBuilder.setErrorMsg("title不能为空");
            responseBuilder.send();
            return;
        }
        List<View> items = new ArrayList<>();

        ToolbarTheme theme = getContainer().getPageConfig().getToolbarTheme(getActivity());
        // The title view is styled from the page theme and the optional txtColor string. It is
        // added first, so the arrow, if any, follows it.
        View title = AppUtils.createStyledTitleView(getActivity(), theme, params.getTitle(), params.getTxtColor());

        items.add(title);
        // Only icon values 1 or 2 add the arrow; 0 or any other number shows the title alone.
        if (params.isAvailableIcon()) {
            AppCompatImageButton image = new AppCompatImageButton(getActivity());
            image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            StyleBuilder styleBuilder = ViewStyles.of(image);
            styleBuilder.paddingStart(10);
            styleBuilder.paddingEnd(10);
            styleBuilder.apply();
            image.setImageResource(AppDrawables.selector_down_arrow_icon);
            // Icon 1 (ICON_DOWN_ARROW) keeps the image unrotated, and icon 2 turns it 180 degrees.
            image.setRotation(params.getIcon() == SetNavBarCenterParams.ICON_DOWN_ARROW ? 0 : 180);
            // An empty BitmapDrawable replaces the button's default background.
            image.setBackgroundDrawable(new BitmapDrawable());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap answers the set_nav_bar_center request with an empty response; setting
                    // the center sends no response otherwise.
                    HybridBridge.createResponder(getWebView()).forRequest(getRequest()).send();
                }
            });
            items.add(image);
        }
        getContainer().setCenterItems(items);
    }

    @ActionKey("set_nav_bar_left")
    public void setNavBarLeft() {
        final SetNavBarLeftParams params = getParams(SetNavBarLeftParams.class);
        final JNRequest request = getRequest();
        int type = params.getType();
        // -1 clears the left side and replies success; any other value is treated as a back-button
        // type.
        if (type == -1) {
            getContainer().setLeftItems(new ArrayList<View>());
            HybridBridge.createResponder(getWebView()).forRequest(request).success();
        } else {
            ToolbarTheme theme = getContainer().getPageConfig().getToolbarTheme(getActivity());
            AppCompatImageButton back = AppUtils.createBackButton(getActivity(), theme, type);
            // A null button means the type was not accepted: the left side and back handler are
            // left unchanged and error 102 is sent.
            if (back == null) {
                ResponseBuilder responseBuilder = HybridBridge.createResponder(getWebView()).forRequest(request);
                responseBuilder.setErrorCode(102);
                responseBuilder.setErrorMsg("type值无效");
                responseBuilder.send();
            } else {
                List<View> items = new ArrayList<>();
                items.add(back);
                getContainer().setLeftItems(items);
                // The listener keeps the params and request from this call, and its answers go to
                // that captured request.
                getContainer().setBackPressListener(new BackPressListener() {
                    @Override
                    public boolean onBackPressed() {
                        // Returning true consumes the back press after answering the request.
                        // Returning false lets the container run its default back handling, which
                        // happens whenever defaultAction is true or there is no JS callback.
                        if (!params.isDefaultAction() && getRequest().hasCallback()) {
                            HybridBridge.createResponder(getWebView()).forRequest(request).send();
                            return true;
                        } else {
                            return false; // --> 执行默认back功能
                        }
                    }
                });
            }
        }
    }

    @ActionKey("set_nav_bar_right")
    public void setNavBarRight() {
        SetNavBarRightParams params = getParams(SetNavBarRightParams.class);
        // The theme is read once and supplies the icon for each tag as well as the fallback text
        // color and size for every text button.
        ToolbarTheme theme = getContainer().getPageConfig().getToolbarTheme(getActivity());
        // A theme color is used when it is set (nonzero) and a theme size when it is positive;
        // otherwise the resource color or dimension is read.
        int colorValue = theme.getButtonTextColor() != 0
                ? theme.getButtonTextColor()
                : getActivity().getResources().getColor(R.color.btnTextColor);
        float sizeValue = theme.getButtonTextSize() > 0
                ? theme.getButtonTextSize()
                : getActivity().getResources().getDimension(R.dimen.btnTextSize);
        List<View> buttons = new ArrayList<>();
        // With an empty buttons list the loop is skipped and the right side is cleared with an
        // empty list.
        if (!EmptyUtils.isEmpty(params.getButtons())) {
            List<Integer> invalidTagList = new ArrayList<>();
            for (SetNavBarRightParams.ButtonBean item : params.getButtons()) {
                // An item is invalid only when the theme has no icon for its tag (0) and it has no
                // name. It is recorded and skipped, and the remaining items are still built.
                int icon = theme.getMenuIcon(item.getTag());
                if (icon == 0 && TextUtils.isEmpty(item.getName())) {
                    invalidTagList.add(item.getTag());
                    Logger.logDebug(String.format("请检查下tag为%d的icon是否存在", item.getTag()));
                    continue;
                }
                View view = null;
                // A positive theme icon takes priority over a name, so an item with both shows
                // only the image. A negative icon with an empty name matches neither branch, and
                // the item is dropped without being listed.
                if (icon > 0) {
                    AppCompatImageButton image = new AppCompatImageButton(getActivity());
                    view = image;
                    image.setImageResource(icon);
                } else if (!EmptyUtils.isEmpty(item.getName())) {
                    int color = AppUtils.parseColorOrDefault(item.getTxtColor());
                    // A parsed color of 0 falls back to colorValue, the theme or resource button
                    // color computed above.
                    if (color == 0) {
                        color = colorValue;
                    }
                    AppCompatTextView text = new AppCompatTextView(getActivity());
                    view = text;
                    text.setGravity(Gravity.CENTER);
                    text.setMaxLines(1);
                    text.setTextColor(color);
                    // sizeValue is used as pixels, which matches what getDimension returns, so the
                    // resource fallback is not scaled again.
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeValue);
                    text.setText(item.getName());
                }
                if (view != null) {
                    SetNavBarRightResult result = new SetNavBarRightResult();
                    // The tag is stored on the view as a SetNavBarRightResult, so the click
                    // listener reads it from the clicked view.
                    result.setTag(item.getTag());
                    view.setTag(result);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    StyleBuilder styleBuilder = ViewStyles.of(view);
                    styleBuilder.paddingStart(15);
                    styleBuilder.paddingEnd(15);
                    styleBuilder.apply();
                    view.setBackgroundResource(AppDrawables.selector_btn_foreground);
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SetNavBarRightResult result 
                                = (SetNavBarRightResult) v.getTag();
                            ResponseBuilder responseBuilder 
                                = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                            // Each tap answers the set_nav_bar_right request with that button's
                            // tag as data.
                            responseBuilder.setData(result);
                            responseBuilder.send();
                        }
                    });
                    buttons.add(view);
                }
            }
            // Example: if tags 3 and 7 both lack an icon and a name, the error message lists
            // [3,7], while the valid buttons are still placed on the bar below.
            if (!invalidTagList.isEmpty()) {
                ResponseBuilder responseBuilder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                responseBuilder.setErrorCode(102);
                responseBuilder.setErrorMsg(String.format("参数错误：tag:%s不在规定的范围内，或name为空",
                        new Gson().toJson(invalidTagList)));
                responseBuilder.send();
            }
        }
        // This runs even after an error is sent, so the bar shows whatever buttons were built,
        // possibly none.
        getContainer().setRightItems(buttons);
    }

    @ActionKey("show_nav_bar")
    public void showNavBar() {
        getContainer().show();
    }

}
