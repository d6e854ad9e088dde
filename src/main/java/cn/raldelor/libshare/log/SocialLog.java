/*
 * Writes errors to Android's log under the fixed tag socialsdk. For example, tag "share" and
 * message "failed" give "[share]failed".
 */
package cn.raldelor.libshare.log;

import android.util.Log;

public class SocialLog {

    public static void logError(String tag, String message) {
        Log.e("socialsdk", "[" + tag + "]" + message);
    }
}
