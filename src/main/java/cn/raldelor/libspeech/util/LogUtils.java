/*
 * Writes messages to the Android log at error level, under a fixed tag or the given one.
 */
package cn.raldelor.libspeech.util;

import android.util.Log;

public class LogUtils {
    public static void log(String msg) {
        Log.e("log-utils", msg);
    }

    public static void logWithTag(String tag, String msg){
        Log.e(tag, msg);
    }
}
