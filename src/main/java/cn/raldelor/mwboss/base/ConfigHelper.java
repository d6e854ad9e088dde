/*
 * Keeps the app's run configuration as a Gson-serialized ConfigBean in the run_config.sp
 * preferences. It rebuilds and saves a default whenever the stored bean is missing, unreadable or
 * from another version code. Callers read flags such as the current API, Stetho and web cache
 * through getConfig, and the agreement URLs pick a production or test host from the bean's test
 * flag. A separate tinker_config preference holds one dev switch.
 */
package cn.raldelor.mwboss.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.app.BossApplication;
import cn.raldelor.mwboss.bean.ConfigBean;
import cn.raldelor.mwboss.util.DialogUtils;

import com.google.gson.Gson;

import lib.net.config.HttpsSwitch;

/**
 * 应用配置
 */

public class ConfigHelper {

    public static void saveConfig(Context context, ConfigBean bean) {
        String s = new Gson().toJson(bean);
        // commit() writes synchronously, so the config is on disk before the method returns.
        context.getSharedPreferences("run_config.sp", Context.MODE_PRIVATE).edit().putString("config.key", s).commit();

    }

    public static String getCurrentApi(Context context) {
        ConfigBean config = getConfig(context);
        return config.getCurApi();
    }

    public static ConfigBean getConfig(Context context) {

        ConfigBean result = null;
        SharedPreferences sp = context.getSharedPreferences("run_config.sp", Context.MODE_PRIVATE);
        String configString = sp.getString("config.key", null);
        if (TextUtils.isEmpty(configString)) {
            result = createDefaultConfig(context);
        }
        Gson gson = new Gson();
        try {
            // A null or empty string parses to null, overwriting the default made above, and
            // malformed JSON throws and is only logged. In both cases the null check below
            // supplies a new default.
            result = gson.fromJson(configString, ConfigBean.class);
            // A bean saved under another version code is discarded, e.g. stored 5 with installed 6
            // yields a new default, which is also saved.
            if (result != null && result.getVersionCode() != DialogUtils.AppExit.getVersionCode(context)) {
                result = createDefaultConfig(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = createDefaultConfig(context);
        }
        return result;
    }

    private static boolean isProduction() {
        // Reads through the application context, so no caller context is needed. Each call
        // re-reads and parses the preferences.
        return !getConfig(BossApplication.getApp()).isTest();
    }


    private static ConfigBean createDefaultConfig(Context context) {
        ConfigBean bean = null;
        // Both literals are equal, so productionRelease is true. The default bean therefore has
        // HTTPS on and test off, which makes isProduction() return true.
        boolean productionRelease = TextUtils.equals("api.example/", "api.example/");
        boolean httpsOn = HttpsSwitch.forceHttps || productionRelease;

        bean = new ConfigBean();
        bean.setApiPro("api.example/");
        bean.setApiTest("api-test.example/");

        bean.setHttps(httpsOn);
        bean.setTest(!productionRelease);
        bean.setStetho(false);
        bean.setVersionCode(DialogUtils.AppExit.getVersionCode(context));
        bean.setWebCache(true);
        // Saving here means the next getConfig reads this bean instead of rebuilding it.
        saveConfig(context, bean);

        return bean;
    }

    /**
     * 是否是inhouse渠道包
     */
    public static boolean isInhouseChannel(Context context) {
        String channel = DialogUtils.AppExit.getMetaData(context, "UMENG_CHANNEL");
        // Compares the UMENG_CHANNEL manifest meta-data value with the inhouse channel string
        // resource.
        return TextUtils.equals(channel, context.getResources().getString(R.string.umeng_channel_id_inhouse));
    }

    public static boolean isStetho(Context context) {
        return getConfig(context).isStetho();
    }

    public static boolean isTinkerDev(Context context) {
        SharedPreferences config = context.getSharedPreferences("tinker_config", Context.MODE_PRIVATE);
        return config.getBoolean("tinker_dev", false);
    }

    public static void setTinkerDev(Context context, boolean dev) {
        SharedPreferences config = context.getSharedPreferences("tinker_config", Context.MODE_PRIVATE);
        config.edit().putBoolean("tinker_dev", dev).commit();
    }

    public static boolean isWebCacheEnabled(Context context) {
        ConfigBean config = getConfig(context);
        return config != null && config.isWebCache();
    }

    /*获取UA网址*/
    public static String getUaAgreementUrl() {
        // Production uses the https host and test the http one, both followed by the same path.
        return (isProduction() ? "https://m.example/" : "http://m-test.example/") + "c_normalweb/b_privacyagreement/now/ua";
    }

    /**
     * 获取协议地址
     */
    public static String getAgreementUrl() {
        return (isProduction() ? "https://m.example/" : "http://m-test.example/") + "c_normalweb/b_privacyagreement/now/index";
    }
}
