/*
 * Starts a picker request. create binds the Activity, and openCamera or openGallery returns a
 * SelectionModel that holds the options until forResult runs it. One selector can open several
 * requests, each with its own model.
 */
package cn.raldelor.libpicture;

import android.app.Activity;

/**
 * Entry point: {@code PictureSelector.create(activity).openGallery(MediaType.ofImage())...forResult(code)}.
 */
public final class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * Takes one photo with the system camera.
     */
    public SelectionModel openCamera(int mediaType) {
        // The true flag makes forResult launch the camera instead of the picker.
        return new SelectionModel(activity, mediaType, true);
    }

    /**
     * Picks images with the system picker.
     */
    public SelectionModel openGallery(int mediaType) {
        // The false flag makes forResult launch the content picker.
        return new SelectionModel(activity, mediaType, false);
    }
}
