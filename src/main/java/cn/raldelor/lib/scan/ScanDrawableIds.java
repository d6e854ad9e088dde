/*
 * Holds drawable resource ids for the scan module as int fields; the two flash-light ids are set
 * in the static initializer and so are not compile-time constants.
 */
package cn.raldelor.lib.scan;

/**
 * Drawable resource constants used by the scan module.
 */
public final class ScanDrawableIds {

    public static final int flash_light_closed;
    public static final int flash_light_opened;
    public static final int ic_check_record = 2131623938;

    public static final int ic_manual_input = 2131623943;
    public static final int qrcode_scan_line = 2131623996;

    static {
        flash_light_closed = 2131623936;
        flash_light_opened = 2131623937;
    }
}
