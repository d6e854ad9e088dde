/*
 * Debug logging that writes only when HybridBridge.isDebug() is true. logDebug puts the caller's
 * tag in front of the message and always logs under the Android tag "Hybrid". printLog then
 * pretty-prints a trailing JSON object and splits long text, and Printer sends each piece to the
 * android.util.Log method for the chosen level.
 */
package app.hybrid.util;

import android.text.TextUtils;
import android.util.Log;

import cn.raldelor.hybrid.core.protocol.HybridBridge;

public class Logger {

    //判断调试模式
    private static boolean isDebugMode(){
        return HybridBridge.isDebug();
    }

    /**
     * An empty or null tag leaves the message unchanged; otherwise "net" and "ok" give "net: ok".
     */
    private static String formatMessage(String tag, String message) {
        if (TextUtils.isEmpty(tag)) {
            return message;
        } else {
            return tag + ": " + message;
        }
    }

    static class Printer {

        /**
         * Only the five Log constants from VERBOSE to ERROR print anything; any other level is
         * ignored by the switch.
         */
        private int level;

        public Printer(int level) {
            this.level = level;
        }

        public void print(String tag, String msg, Throwable tr) {
            switch (level) {
                case Log.VERBOSE:
                    if (tr == null) {
                        Log.v(tag, msg);
                    } else {
                        Log.v(tag, msg, tr);
                    }
                    break;
                case Log.DEBUG:
                    if (tr == null) {
                        Log.d(tag, msg);
                    } else {
                        Log.d(tag, msg, tr);
                    }
                    break;
                case Log.INFO:
                    if (tr == null) {
                        Log.i(tag, msg);
                    } else {
                        Log.i(tag, msg, tr);
                    }
                    break;
                case Log.WARN:
                    if (tr == null) {
                        Log.w(tag, msg);
                    } else {
                        Log.w(tag, msg, tr);
                    }
                    break;
                case Log.ERROR:
                    if (tr == null) {
                        Log.e(tag, msg);
                    } else {
                        Log.e(tag, msg, tr);
                    }
                    break;

            }
        }
    }

    private static void printLog(String tag, String msg, Throwable tr, int level) {
        if (!isDebugMode()) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            try {
                int index = msg.indexOf("{");
                // Formatting applies only when a '{' appears after the first character and the
                // text ends with '}'. For example "resp: {"a":1}" becomes "resp: ", a new line and
                // the formatJson output, while a message starting with '{' is left as is. If
                // formatting throws, msg keeps its old value because it is reassigned only after
                // formatJson returns.
                if (index > 0) {
                    if (msg.endsWith("}")) {
                        msg = msg.substring(0, index) + "\n" + SystemUtils.formatJson(msg.substring(index, msg.length()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Printer printer = new Printer(level);
        // 过长的消息分段打印
        if (msg != null && msg.length() > 3500) {
            for (int i = 0; i < msg.length(); ) {
                int start = i;
                int end = start + 3500;
                if (end < msg.length()) {
                    printer.print(tag, msg.substring(start, end), tr);
                } else {
                    printer.print(tag, msg.substring(start, msg.length()), tr);
                }
                i = end;
            }
        } else {
            printer.print(tag, msg, tr);
        }
    }

    public static void logDebug(String message) {
        logDebug("", message, null);
    }

    public static void logDebug(String tag, String message) {
        logDebug(tag, message, null);
    }

    public static void logDebug(String tag, String message, Throwable tr) {
        printLog("Hybrid", formatMessage(tag, message), tr, Log.DEBUG);
    }
}
