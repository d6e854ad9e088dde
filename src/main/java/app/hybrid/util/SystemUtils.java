/*
 * Static helpers around the Android framework: reading a raw resource as text, telling the main
 * process from others, describing network state, reading a manifest meta-data string and indenting
 * JSON for logs. Most helpers catch framework failures themselves and return a fallback such as
 * the text read so far, true, false, "none" or null; getCurrentProcessName and formatJson do not
 * catch anything.
 */
package app.hybrid.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RawRes;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 获取系统相关信息的工具类
 */
public class SystemUtils {

    /**
     * 读取raw资源文件
     *
     * @param context Context
     * @param resId   raw的文件id
     * @return raw文件的内容
     */
    public static String readRawResource(Context context, @RawRes int resId) {
        // Each line keeps its line break, so a line comment ends with its line. On a read failure the text
        // read so far is returned, which may be empty.
        String text = "";
        // The text is decoded as UTF-8 and rebuilt by string concatenation, one line at a time.
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().openRawResource(resId), "utf-8");
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                text += line + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    //判断是否处于主进程
    public static boolean isMainProcess(Context context) {
        try {
            // A null process name, or an empty one when no entry matches, never equals the package
            // name, so those cases give false; only an exception gives the fallback true.
            return TextUtils.equals(context.getApplicationContext().getPackageName(), getCurrentProcessName(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The process list is fetched again for the loop. If it comes back null the method returns
        // null, and with no matching pid it returns the empty string. If several entries match,
        // the last one wins.
        if (am.getRunningAppProcesses() == null) {
            return null;
        }
        String processName = "";
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info != null && info.pid == pid) {
                processName = info.processName;
            }
        }
        return processName;
    }


    //判断网络是否连通
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

            // A network that is still connecting counts as connected.
            return (networkInfo != null && networkInfo.isConnectedOrConnecting());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //网络类型: wifi / 2g / 3g / 4g / 5g / mobile, 无网络为 none
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null || !info.isConnectedOrConnecting()) {
                return "none";
            }
            // Wi-Fi is decided by type before the subtype is read; any other type goes through the
            // subtype switch, where an unlisted subtype gives "mobile".
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5g";
                default:
                    return "mobile";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "none";
    }


    /**
     * 获取 application 中meta-data 字段
     *
     * @param context Context
     * @param key     key
     * @return value
     */
    public static String getMetaDataString(Context context, String key) {
        String value = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the package lookup fails, when the application has no meta-data
            // bundle (the resulting exception is caught), or when the key is missing or holds a
            // non-string value.
            value = info.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * 美化格式化json字符串
     */
    public static String formatJson(String jsonStr) {
        // Works character by character without tracking quotes, so a comma or bracket inside a
        // string value also starts a new line, and existing whitespace is kept. Each opening
        // bracket adds a line break and one more tab of indent, each comma breaks the line at the
        // current indent, and each closing bracket drops one level before it is written. Tracing
        // "[1,2]" gives "[", newline, tab, "1,", newline, tab, "2", newline, "]". An empty string
        // returns empty, and extra closing brackets push level below zero, which writes no tabs.
        int level = 0;
        StringBuffer jsonForMatStr = new StringBuffer();
        for (int i = 0; i < jsonStr.length(); i++) {
            char c = jsonStr.charAt(i);
            switch (c) {
                case '{':
                case '[':
                    jsonForMatStr.append(c);
                    jsonForMatStr.append('\n');
                    level++;
                    for (int levelI = 0; levelI < level; levelI++) {
                        jsonForMatStr.append('\t');
                    }
                    break;
                case ',':
                    jsonForMatStr.append(c);
                    jsonForMatStr.append('\n');
                    for (int levelI = 0; levelI < level; levelI++) {
                        jsonForMatStr.append('\t');
                    }
                    break;
                case '}':
                case ']':
                    jsonForMatStr.append('\n');
                    level--;
                    for (int levelI = 0; levelI < level; levelI++) {
                        jsonForMatStr.append('\t');
                    }
                    jsonForMatStr.append(c);
                    break;
                default:
                    jsonForMatStr.append(c);
                    break;
            }
        }

        return jsonForMatStr.toString();

    }


}
