/*
 * Toolbar look: background, title and button colours, button text size, elevation, divider
 * visibility, and icon drawables picked by an int type.
 */
package app.toolbar;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;

public interface ToolbarTheme {

    @ColorInt
    int getBackgroundColor();

    @ColorInt
    int getTitleColor();

    @ColorInt
    int getButtonTextColor();

    @Dimension
    float getButtonTextSize();

    @Dimension
    float getElevation();

    boolean isDividerVisible();

    @DrawableRes
    int getNavIcon(int type);

    @DrawableRes
    int getMenuIcon(int type);
}
