/*
 * Serializable so that lists of them can travel in an Intent to ImageShowActivity, which loads
 * imgUrl and shows name.
 */
package cn.raldelor.hybrid.lib.dragphoto;

import java.io.Serializable;

/**
 * One image of the preview: its url and an optional name shown under it.
 */
public class ImageShownBean implements Serializable {
    public String imgUrl;
    public String name;
}
