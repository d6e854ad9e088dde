/*
 * Wraps a single Drawable for display.
 */
package cn.raldelor.mwboss.bean;

import android.graphics.drawable.Drawable;

public class IconItem {

    private Drawable drawable;


    /**
     * The text argument is not stored; only the drawable is kept.
     */
    public IconItem(String text,Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
