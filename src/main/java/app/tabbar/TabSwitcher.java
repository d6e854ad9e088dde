package app.tabbar;

/**
 * Looks up the device location in the given coordinate type, from the last known fix if allowed.
 */
public interface TabSwitcher {

    void locate(int coordType, boolean useLastLocation, TabController callback);
}
