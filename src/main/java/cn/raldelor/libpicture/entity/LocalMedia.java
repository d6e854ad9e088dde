/*
 * Immutable holder of one result's absolute file path, created by SelectionModel once a photo or
 * copied pick is ready.
 */
package cn.raldelor.libpicture.entity;

/**
 * A picked or taken image, as a file path in the app's cache.
 */
public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
