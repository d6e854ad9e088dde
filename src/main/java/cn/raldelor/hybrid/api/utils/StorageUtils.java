/*
 * Wraps one private SharedPreferences file as a string key-value store with size checks. write
 * stores whatever it is given, so the validity and limit checks must be called before it. Every
 * edit uses commit, so changes reach disk synchronously and the boolean result reports success.
 */
package cn.raldelor.hybrid.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * The pages' key-value store, kept per app in shared preferences. Sizes are UTF-8 bytes of the
 * values: at most 32 KB per item and 4 MB in total.
 */
public class StorageUtils {

    private static final int ITEM_LIMIT = 32 * 1024;
    private static final int TOTAL_LIMIT = 4 * 1024 * 1024;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final SharedPreferences prefs;

    private StorageUtils(Context context) {
        // The application context keeps the store from holding on to an Activity, and every
        // instance opens the same preferences file.
        prefs = context.getApplicationContext().getSharedPreferences("hybrid_storage", Context.MODE_PRIVATE);
    }

    public static StorageUtils create(Context context) {
        return new StorageUtils(context);
    }

    public void clear() {
        prefs.edit().clear().commit();
    }

    public boolean isKeyValid(String key) {
        return !TextUtils.isEmpty(key);
    }

    public boolean isDataValid(String data) {
        return !TextUtils.isEmpty(data);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String read(String key) {
        return prefs.getString(key, null);
    }

    public String[] getKeys() {
        return prefs.getAll().keySet().toArray(new String[0]);
    }

    /**
     * Sums the UTF-8 byte length of every String value; keys and non-String values are not
     * counted. The whole file is scanned on every call.
     */
    public int getCurrentSize() {
        int size = 0;
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                size += sizeOf((String) entry.getValue());
            }
        }
        return size;
    }

    public int getLimitSize() {
        return TOTAL_LIMIT;
    }

    public boolean isWithinItemLimit(String data) {
        return sizeOf(data) <= ITEM_LIMIT;
    }

    /**
     * Adds data's size to the current total without subtracting any value already stored under the
     * same key. For example, 4,190,000 bytes used plus a 10,000-byte value gives 4,200,000, which
     * is above 4,194,304, so the result is false.
     */
    public boolean isWithinTotalLimit(String data) {
        return getCurrentSize() + sizeOf(data) <= TOTAL_LIMIT;
    }

    public boolean remove(String key) {
        return prefs.edit().remove(key).commit();
    }

    public boolean write(String key, String data) {
        return prefs.edit().putString(key, data).commit();
    }

    /**
     * Null counts as zero bytes. A character such as 中 takes three UTF-8 bytes, so the 32768-byte
     * item limit holds at most 10922 of them.
     */
    private static int sizeOf(String data) {
        return data == null ? 0 : data.getBytes(UTF8).length;
    }
}
