/*
 * Messages go to Log.d under the tag REPORT only after ReportSdk.init has turned debug on. Until
 * then they are dropped.
 */
package cn.raldelor.report;

import android.util.Log;

final class Logger {

    private static boolean debugEnabled;

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static void log(String message) {
        if (debugEnabled) {
            Log.d("REPORT", message);
        }
    }
}
