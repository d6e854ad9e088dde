package app.tabbar;

/**
 * bindTabs receives the TabBar; onShow and onHide report visibility changes.
 */
public interface TabController {

    void bindTabs(TabBar tabBar);

    void onShow();

    void onHide();
}
