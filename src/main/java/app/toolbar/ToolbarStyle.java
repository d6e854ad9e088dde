package app.toolbar;

/**
 * Only title and barHeight have setters; iconRes, textSize and lineSpacing keep their default of 0
 * here.
 */
public class ToolbarStyle {

    private int barHeight;
    private int iconRes;
    private double textSize;
    private double lineSpacing;
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public double getTextSize() {
        return textSize;
    }

    public double getLineSpacing() {
        return lineSpacing;
    }

    public int getBarHeight() {
        return barHeight;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

}
