// Stand-in for the czxing scanner enum me.devilsen.czxing.code.BarcodeFormat (library not served).
package me.devilsen.czxing.code;

public enum BarcodeFormat {
    /**
     * Only QR_CODE exists here; the library's enum lists many more formats.
     */
    QR_CODE
}
