/*
 * Groups independent static helpers as nested classes; none of them needs an instance except
 * HashEncoder. A few keep process-wide state: AppExit and KeyboardUtil each keep a last timestamp
 * in a static field shared by every caller, and ObjectCache serializes all reads and writes on its
 * class lock. Logger gates debug output on the app's debuggable flag. ObjectCache reports its
 * failures through Logger.logError, which logs in every build.
 */
package cn.raldelor.mwboss.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.raldelor.mwboss.app.BossApplication;
import cn.raldelor.mwboss.view.MessageDialog;

/**
 * The app's utility bundle: logging, app info and exit, dialogs, keyboard, caches, device and
 * system info.
 */
public class DialogUtils {

    public static class Logger {
        private static final String TAG = "MwBoss";

        public static boolean isDebugMode() {
            // Reads the debuggable flag from the app's manifest info on each call; when getApp()
            // returns null the answer is false, so nothing is logged.
            Context app = BossApplication.getApp();
            return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        public static void log(String msg) {
            logTagged(TAG, msg);
        }

        public static void logTagged(String tag, String msg) {
            // String.valueOf turns a null message into the text null instead of passing null to
            // Log.
            if (isDebugMode()) Log.d(tag, String.valueOf(msg));
        }

        public static void debugWithTag(String tag, String msg) {
            logTagged(tag, msg);
        }

        public static void logDebug(String msg) {
            logTagged(TAG, msg);
        }

        public static void logHybridDebug(String msg) {
            // Goes to the hybrid module's logger, without this class's debug check.
            app.hybrid.util.Logger.logDebug(msg);
        }

        public static void logError(Throwable throwable) {
            // Not gated by isDebugMode, so errors and their stack traces are logged in every
            // build.
            Log.e(TAG, String.valueOf(throwable), throwable);
        }
    }

    public static class AppExit {
        private static long lastBackTime;

        private static PackageInfo getPackageInfo(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A null here makes getVersionCode return 0 and getVersionName return "".
                return null;
            }
        }

        public static int getVersionCode(Context context) {
            PackageInfo info = getPackageInfo(context);
            return info == null ? 0 : info.versionCode;
        }

        public static String getVersionName(Context context) {
            PackageInfo info = getPackageInfo(context);
            return info == null ? "" : info.versionName;
        }

        public static String getMetaData(Context context, String key) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Any meta-data value is turned into text with String.valueOf, so an integer 5
                // comes back as "5"; a missing bundle or key gives null.
                return info.metaData == null || info.metaData.get(key) == null ? null : String.valueOf(info.metaData.get(key));
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        public static String getTopActivityName(Context context) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
            // Null when the service, the task list or its top entry is missing.
            if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) return null;
            return tasks.get(0).topActivity.getClassName();
        }

        /**
         * True on the second call within 2 s; the first one asks the user to press again.
         */
        public static boolean confirmDoubleBackExit(Activity activity) {
            long now = System.currentTimeMillis();
            // Example: a press at 10000 ms records the time, and one at 11500 ms is 1500 ms later,
            // under 2000, so it returns true. At 12500 ms the gap would be 2500 ms and a new round
            // would start.
            if (now - lastBackTime < 2000) {
                // Reset so a third quick press starts over instead of confirming again.
                lastBackTime = 0;
                return true;
            }
            lastBackTime = now;
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            return false;
        }

        /** Closes every open screen of the app. */
        public static void exitApp() {
            ActivityTracker.finishAll();
        }

        public static void exitThroughLauncher(Context context) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) return;
            // Brings the launcher entry back on top, clearing the screens above it; with exitApp it then finishes
            // (SuperActivity.onNewIntent), which closes the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("exitApp", true);
            context.startActivity(intent);
        }
    }

    public static class DialogUtil {
        /**
         * Returns the dialog unshown so the caller can adjust it before calling show.
         */
        public static MessageDialog create(Activity activity, String title, String message) {
            MessageDialog dialog = MessageDialog.newInstance(activity);
            dialog.setTitle(title);
            dialog.setMessage(message);
            return dialog;
        }

        public static MessageDialog showDialog(Activity activity, String title, String message) {
            MessageDialog dialog = create(activity, title, message);
            dialog.show();
            return dialog;
        }

        public static MessageDialog showCustomViewDialog(Activity activity, View view) {
            MessageDialog dialog = MessageDialog.newInstance(activity);
            dialog.setCustomView(view);
            dialog.show();
            return dialog;
        }
    }

    public static class KeyboardUtil {
        private static long lastClickTime;

        public static void hideKeyboard(View view) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        public static void hideKeyboard(Activity activity) {
            View focus = activity.getCurrentFocus();
            // hideSoftInputFromWindow needs a window token, so when nothing has focus the decor
            // view supplies one.
            hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
        }

        public static void hideActivityKeyboard(Activity activity) {
            hideKeyboard(activity);
        }

        /**
         * True when a click comes within 500 ms of the previous one.
         */
        public static boolean isFastClick(View view) {
            long now = System.currentTimeMillis();
            // The time is stored even for fast clicks, so taps every 400 ms keep counting as fast;
            // the static field is shared by every caller.
            boolean fast = now - lastClickTime < 500;
            lastClickTime = now;
            return fast;
        }
    }

    public static class appSettings {
        public static Intent getIntent(Context context, String packageName) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
            // Needed when the context is not an activity, because such a context cannot start an
            // activity without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }

    /**
     * Objects kept one per file under the app's files/object_cache.
     */
    public static class ObjectCache {
        private static File file(Context context, String key) {
            File dir = new File(context.getFilesDir(), "object_cache");
            dir.mkdirs();
            // The key is used as the file name as it stands, so each key maps to exactly one file.
            return new File(dir, key);
        }

        public static synchronized void put(Context context, String key, Object value) {
            // Opening the stream empties any earlier file for the key before writing; if the write
            // then fails, get finds no object and returns null.
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
                // A value that is not Serializable fails this cast and is logged, not stored.
                out.writeObject((Serializable) value);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        public static synchronized Object get(Context context, String key) {
            File f = file(context, key);
            // A missing file gives null without logging; a corrupt or unreadable file is logged
            // and also gives null.
            if (!f.exists()) return null;
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                return in.readObject();
            } catch (Exception e) {
                Logger.logError(e);
                return null;
            }
        }

        public static String getString(Context context, String key) {
            Object value = get(context, key);
            // Anything other than a String, including a missing entry, reads as null.
            return value instanceof String ? (String) value : null;
        }

        public static String read(Context context, String key) {
            return getString(context, key);
        }

        public static void write(Context context, String key, String value) {
            put(context, key, value);
        }
    }

    public static class SharedPrefs {
        public static SharedPreferences get(Context context, String file) {
            return context.getSharedPreferences(file, Context.MODE_PRIVATE);
        }

        public static String getString(Context context, String file, String key, String def) {
            return get(context, file).getString(key, def);
        }

        public static void put(Context context, String file, String key, Object value) {
            SharedPreferences.Editor editor = get(context, file).edit();
            // Picks the typed setter by runtime class. Any other object, such as a Double 1.5, is
            // stored as the string 1.5, and null goes to putString as null, which removes the key.
            if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else if (value instanceof Float) editor.putFloat(key, (Float) value);
            else editor.putString(key, value == null ? null : String.valueOf(value));
            // apply updates memory at once and writes to disk in the background, with no result to
            // check.
            editor.apply();
        }
    }

    public static class FileUtil {
        public static String readFile(String path, String charset) {
            File f = new File(path);
            if (!f.isFile()) return null;
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), charset))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with \n and the final line break is dropped, so a\r\nb\n
                    // reads back as a\nb; an empty file gives "".
                    if (sb.length() > 0) sb.append('\n');
                    sb.append(line);
                }
            } catch (Exception e) {
                // An unsupported charset or a read failure gives null, the same as a missing file.
                return null;
            }
            return sb.toString();
        }

        public static boolean writeFile(String path, String content, boolean append) {
            File f = new File(path);
            // Missing parent folders are created first; a failure there shows up as the write
            // returning false.
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(f, append), "UTF-8")) {
                // Null content writes nothing, which with append false empties the file.
                writer.write(content == null ? "" : content);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static class HashEncoder {
        /**
         * MD5 of the text in the given charset, as lower-case hex.
         */
        public String encode(String text, String charset) {
            try {
                // An unknown charset or null text ends in the catch below.
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
                StringBuilder sb = new StringBuilder();
                // b & 0xff makes the byte unsigned so %02x prints two digits: byte -1 becomes ff,
                // and byte 10 becomes 0a.
                for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
                return sb.toString();
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class DeviceInfo {
        public static String getDeviceId() {
            return DeviceIdUtil.getDeviceId(BossApplication.getApp());
        }

        public static String getCpuAbi() {
            return Build.CPU_ABI;
        }

        public static String getCpuAbi2(Context context) {
            return Build.CPU_ABI2;
        }

        public static String getCpuHardware() {
            return Build.HARDWARE;
        }

        public static String getCpuHardware2(Context context) {
            return cpuInfo("Hardware");
        }

        public static String getCpuType() {
            String type = cpuInfo("model name");
            // Falls back to the Processor line when there is no model name line or its value is
            // empty.
            return TextUtils.isEmpty(type) ? cpuInfo("Processor") : type;
        }

        public static String getCpuInfoKey() {
            return cpuInfo("Serial");
        }

        /** The value of the first "name : value" line of /proc/cpuinfo with that name, or "". */
        private static String cpuInfo(String name) {
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    int colon = line.indexOf(':');
                    // colon > 0 skips lines with no name, and the name match ignores case and
                    // surrounding spaces, so the line model name<tab>: abc gives abc.
                    if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                        return line.substring(colon + 1).trim();
                    }
                }
            } catch (Exception ignored) {
            }
            return "";
        }
    }

    public static class SystemInfo {
        public static String getKernelName() {
            // Values come from the Java system properties, or "" when unset.
            return System.getProperty("os.name", "");
        }

        public static String getKernelVersion() {
            return System.getProperty("os.version", "");
        }
    }

    public static class NetworkState {
        /**
         * The active network's type ("wifi", "4g", ...), or "none" without a connection.
         */
        public static String getType(Context context) {
            return app.hybrid.util.SystemUtils.getNetworkType(context);
        }
    }

    public static class TimeFormatter {
        public static String format(long time, String pattern) {
            // A fresh SimpleDateFormat on each call keeps threads from sharing one, which that
            // class does not support. time is milliseconds since the epoch, shown in the default
            // time zone, and an invalid pattern throws IllegalArgumentException.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
        }
    }
}
