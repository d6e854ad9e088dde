package cn.raldelor.mwboss.hybird.bridge;

import android.app.Activity;

import app.toolbar.ToolbarIconHolder;

import cn.raldelor.mwboss.activity.MainActivity;

/**
 * showTab launches MainActivity at the given tab. getTabCount always returns a fixed value.
 */
public class MainNavigator implements ToolbarIconHolder {

    private Activity activity;

    public MainNavigator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showTab(int index) {
        MainActivity.launch(activity, index);
    }

    @Override
    public int getTabCount() {
        return 4;
    }
}
