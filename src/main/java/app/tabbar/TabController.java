package app.tabbar;

/**
 * onLocation receives the location; onFailed and onDenied report a failed fix or a refused permission.
 */
public interface TabController {

    void onLocation(TabLocation location);

    void onFailed();

    void onDenied();
}
