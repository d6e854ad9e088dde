/*
 * Turns Base64 text into a Bitmap and saves a Bitmap into the device gallery through MediaStore.
 * The text may be wrapped as a data URL. The two static helpers share no state, so a decoded page
 * image can go straight to saveBitmap, which turns a failed decode (null) into false.
 */
package cn.raldelor.hybrid.api.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;

/**
 * Base64 image decoding and saving to the system gallery.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Accepts plain Base64 or a data URL ("data:image/png;base64,...").
     */
    public static Bitmap decodeBase64ToBitmap(String base64) {
        String data = base64;
        int comma = data.indexOf(',');
        // The prefix is stripped only when the text starts with data: and has a comma. For
        // example, data:image/png;base64,iVBOR keeps iVBOR, while plain Base64 has no comma and
        // passes unchanged.
        if (data.startsWith("data:") && comma > 0) {
            data = data.substring(comma + 1);
        }
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Inserts the bitmap into the gallery; false when there is no bitmap or the insert fails.
     */
    public static boolean saveBitmap(Activity activity, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // The current millis give each gallery item its own title and description, and insertImage
        // returns null on failure, which becomes false.
        String name = "IMG_" + System.currentTimeMillis();
        return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, name, name) != null;
    }
}
