/*
 * Runs the application's startup in a fixed order: monitoring and crash handling first, then the
 * hybrid web layer in the main process only, then a debug inspector when the config's stetho flag
 * is on, then analytics and the speech recognizer. The Application passed to the constructor is
 * the only state, and every step takes its context from it. init() is the public entry, and
 * initHybrid and initUmeng are helpers it calls.
 */
package cn.raldelor.mwboss.app;

import android.app.Application;
import android.content.Context;
import android.text.format.DateUtils;

import app.hybrid.model.WebResourceCache;
import app.hybrid.util.SystemUtils;
import app.report.MonitorReporter;

import cn.raldelor.hybrid.core.protocol.HybridBridge;
import cn.raldelor.hybrid.core.protocol.HybridConfig;
import cn.raldelor.libspeech.iflytek.IflytekRecognizer;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.base.ConfigHelper;
import cn.raldelor.mwboss.hybird.HybridResourceErrorListener;
import cn.raldelor.mwboss.hybird.report.HybridErrorReporter;
import cn.raldelor.mwboss.hybird.report.UrlValidator;
import cn.raldelor.mwboss.util.CrashHandler;
import cn.raldelor.mwboss.util.CrashReporter;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import devtools.inspector.core.DebugInspector;

public class AppInitializer {
    private Application application;

    public AppInitializer(Application app) {
        this.application = app;
    }

    private void initHybrid() {
        Context context = application.getApplicationContext();
        //初始化hybird
        HybridConfig.Builder builder = new HybridConfig.Builder();
        builder.addModule(new HybridErrorReporter());
        builder.addPlugin(new UrlValidator());
        builder.setConfigRes(R.raw.mw_hybrid_config_ext);
        builder.setCacheListener(new HybridResourceErrorListener());
        // DAY_IN_MILLIS is 86,400,000 ms, one day; setTimeout below takes a separate value of 800.
        builder.setTimeoutMillis(DateUtils.DAY_IN_MILLIS);
        builder.setTimeout(800L);
        builder.setDebug(ConfigHelper.isStetho(context));

        HybridConfig config = builder.build();

        // The bridge must be initialized before getLoader() is read; the null check covers the
        // case where it returns no loader.
        HybridBridge.init(application, config);

        //Webview缓存，是否开启缓存是个开关
        WebResourceCache loader = HybridBridge.getLoader();
        if (loader != null) {
            loader.setCacheEnabled(ConfigHelper.isWebCacheEnabled(context));
        }
    }


    public void init() {
        MonitorReporter.init(application);

        CrashHandler.getInstance().init(application.getApplicationContext());
        CrashReporter.init(application);

        // Processes other than the main one skip initHybrid, so HybridBridge stays uninitialized
        // there, while the other services below still start in every process.
        if (SystemUtils.isMainProcess(application.getApplicationContext())) {
            initHybrid();
        }
        // The same isStetho flag also turns on hybrid debug mode in initHybrid.
        if (ConfigHelper.isStetho(application.getApplicationContext())) {
            DebugInspector.init(application.getApplicationContext());
        }

        initUmeng(application.getApplicationContext());

        //初始化科大讯飞
        IflytekRecognizer.initSpeechUtility(application.getApplicationContext(), "YOUR_IFLYTEK_APP_ID");
    }


    /**
     * 初始化友盟统计
     */
    private static void initUmeng(Context context) {
        // Analytics logging is off, and the device type is phone with a fixed channel string.
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "example_channel");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
