package cn.raldelor.mwboss.hybird.bridge;

import android.app.Activity;

import app.toolbar.ToolbarIconHolder;

import cn.raldelor.mwboss.activity.MainActivity;

/**
 * setIconRes launches MainActivity with the given value instead of storing it. getIconRes always
 * returns a fixed value.
 */
public class MainNavigator implements ToolbarIconHolder {

    private Activity activity;

    public MainNavigator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setIconRes(int iconRes) {
        MainActivity.launch(activity, iconRes);
    }

    @Override
    public int getIconRes() {
        return 4;
    }
}
