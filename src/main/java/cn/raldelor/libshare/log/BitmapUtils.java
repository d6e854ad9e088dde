/*
 * Turns images into bytes for share thumbnails. toByteArray encodes a Bitmap as PNG. compress
 * decodes encoded bytes and shrinks them under a byte limit, first by lowering JPEG quality and
 * then by halving the dimensions. Both methods are static and share no state.
 */
package cn.raldelor.libshare.log;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Byte helpers for share thumbnails. WeChat rejects thumbnails over its size limit, so compress
 * re-encodes an image until it fits.
 */
public class BitmapUtils {

    /**
     * Encodes the bitmap losslessly as PNG, so the bytes keep any transparency.
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Re-encodes the image as JPEG at falling quality, then at half the size, until it is no
     * larger than maxBytes. Data that is already small enough, or cannot be decoded, is returned
     * as it is.
     */
    public static byte[] compress(byte[] data, int maxBytes) {
        // Null input, and data already within maxBytes, return the same array without a decode.
        if (data == null || data.length <= maxBytes) {
            return data;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return data;
        }
        // Starting from the original bytes makes the loop run at least once, since data is larger
        // than maxBytes at this point.
        byte[] result = data;
        int quality = 90;
        while (result.length > maxBytes) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            result = out.toByteArray();
            // Quality steps through 90, 70, 50 and 30. After the pass at 30, each further round
            // halves width and height and encodes again at 30. For example, a 1000 by 800 image
            // still too large after four passes becomes 500 by 400, then 250 by 200.
            if (quality > 30) {
                quality -= 20;
            } else if (bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            } else {
                // A side of 1 pixel cannot be halved, so the loop stops here and returns the last
                // encoding, even if it is still over maxBytes.
                break;
            }
        }
        return result;
    }
}
