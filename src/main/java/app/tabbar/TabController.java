package app.tabbar;

/**
 * bindTabs receives the TabBar; onShow and onHide report visibility changes.
 */
public interface TabController {

    void bindTabs(TabLocation tabBar);

    void onShow();

    void onHide();
}
