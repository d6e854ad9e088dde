/*
 * Turns a base64 image string, optionally carrying a PNG data-URL prefix, into a Bitmap, or null
 * when BitmapFactory cannot decode the bytes.
 */
package cn.raldelor.lib.scan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object ImageDecoder {

    fun decode(base64: String): Bitmap? {
        var base64 = base64
        if (base64.startsWith("data:image/png;base64,")) {
            base64 = base64.substring(22)
        }
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
