/*
 * Supplies fixed toolbar styling to the toolbar library: resource ids for menu and navigation
 * icons, text and background colors, sizes and elevation, and whether a divider shows, which
 * depends on the hosting activity.
 */
package cn.raldelor.mwboss.hybird.bridge;

import android.app.Activity;
import android.graphics.Color;

import app.toolbar.ToolbarTheme;

import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.activity.MainActivity;
import cn.raldelor.mwboss.util.ScreenUtil;

public class HeaderStyleProvider implements ToolbarTheme {

    private Activity activity;

    public HeaderStyleProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getMenuIcon(int menuType) {
        // Unlisted menu types, including 2 to 4, 8 and 9, fall to the default and get 0, which is
        // not a valid resource id.
        switch (menuType) {
            case 1:
                return R.mipmap.icon_share;
            case 6:
                return R.drawable.selector_message_btn_bg;
            case 7:
                return R.drawable.selector_message_dot_btn_bg;
            case 5:
                return R.mipmap.icon_more;
            case 10:
                return R.mipmap.icon_search_hybrid;
            case 11:
                return R.mipmap.icon_scan;
            case 12:
                return R.mipmap.icon_plus_sign;
            default:
                return 0;
        }
    }

    @Override
    public int getTitleColor() {
        return -14474461;
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public int getNavIcon(int type) {
        // Type 1 gets the close icon; every other type, including 0, gets the back-arrow selector.
        if (type == 1) {
            return R.mipmap.icon_close;
        }
        return R.drawable.selector_left_arrow_icon;
    }

    @Override
    public int getButtonTextColor() {
        return -14118914;
    }

    @Override
    public float getButtonTextSize() {
        return ScreenUtil.dpToPx(15.0F);
    }

    @Override
    public float getElevation() {
        return ScreenUtil.dpToPx(18.0F);
    }

    @Override
    public boolean isDividerVisible() {
        // True for MainActivity and any subclass of it, false for any other host activity.
        if (activity instanceof MainActivity) {
            return true;
        }
        return false;
    }
}
