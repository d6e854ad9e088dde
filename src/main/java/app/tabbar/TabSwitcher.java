package app.tabbar;

/**
 * The reload flag and the controller travel with each switch request.
 */
public interface TabSwitcher {

    void switchTab(int position, boolean reload, TabController controller);
}
