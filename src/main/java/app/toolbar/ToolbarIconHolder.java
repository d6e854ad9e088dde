package app.toolbar;

/**
 * The main screen's tabs: how many there are, and opening the main screen at one of them.
 */
public interface ToolbarIconHolder {

    int getTabCount();

    void showTab(int index);
}
