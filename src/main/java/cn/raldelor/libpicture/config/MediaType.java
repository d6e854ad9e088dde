/*
 * Integer constants for the picker's media kind, returned by ofImage and ofVideo. SelectionModel
 * treats any value other than TYPE_VIDEO as images.
 */
package cn.raldelor.libpicture.config;

/**
 * The kinds of media the picker offers.
 */
public final class MediaType {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private MediaType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}
