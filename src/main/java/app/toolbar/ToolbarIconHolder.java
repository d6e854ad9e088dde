package app.toolbar;

/**
 * Read and write access to a single int icon value.
 */
public interface ToolbarIconHolder {

    int getIconRes();

    void setIconRes(int res);
}
