/*
 * Baseline toolbar theme: every colour, size and elevation is 0, the divider is hidden, and no
 * menu icon is set. Only navigation icons return real drawables, picked by type.
 */
package app.toolbar;

import app.AppResources;

public class ToolbarThemeDefaults implements ToolbarTheme {

    @Override
    public int getBackgroundColor() {
        return 0;
    }

    @Override
    public int getTitleColor() {
        return 0;
    }

    @Override
    public int getButtonTextColor() {
        return 0;
    }

    @Override
    public float getButtonTextSize() {
        return 0;
    }

    @Override
    public float getElevation() {
        return 0;
    }

    @Override
    public boolean isDividerVisible() {
        return false;
    }

    @Override
    public int getNavIcon(int type) {
        // Type 1 gives the close icon; 0 and any other value, e.g. 5, give the back icon.
        switch (type) {
            case 1:
                return AppResources.icon_close;
            case 0:
            default:
                return AppResources.icon_back;
        }
    }

    @Override
    public int getMenuIcon(int type) {
        // 0 means no menu icon, which HybridFragment logs and then leaves its share button without
        // an image.
        return 0;
    }
}
