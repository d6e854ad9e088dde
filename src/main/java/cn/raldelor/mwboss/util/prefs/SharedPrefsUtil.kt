/*
 * Reads and writes boolean flags in one private SharedPreferences file used by both methods;
 * getBoolean returns the given default for keys never written, and putBoolean saves through apply,
 * so later reads see the value at once while the disk write runs in the background.
 */
package cn.raldelor.mwboss.util.prefs

import android.content.Context

class SharedPrefsUtil {
    companion object {
        /**
         * 获取默认 checked 值
         *
         * @param defaultChecked 没有存过值的时候的默认值
         */
        fun getBoolean(context: Context, key: String, defaultChecked: Boolean): Boolean {
            return context.getSharedPreferences("mw_boss_sharedPreference", Context.MODE_PRIVATE)
                .getBoolean(key, defaultChecked)
        }

        fun putBoolean(context: Context, key: String, checked: Boolean) {
            val pref = context.getSharedPreferences("mw_boss_sharedPreference", Context.MODE_PRIVATE)
            val editor = pref.edit()
            editor.putBoolean(key, checked)
            editor.apply()
        }
    }
}
