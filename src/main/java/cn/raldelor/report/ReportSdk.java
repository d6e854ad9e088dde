/*
 * Singleton entry point of the reporting SDK. init stores the app context and per-tag configs,
 * registers an ActivityLifecycleTracker with this instance as listener, and creates a
 * ReportScheduler when the thread queue is on. report serialises data with Gson and sends it for
 * caching or immediate upload, while foreground and background transitions and flush send
 * batch-upload work. Every send builds an Intent from the tag's config and routes it to the
 * scheduler or to BDReportService.
 */
package cn.raldelor.report;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK入口
 */
public class ReportSdk implements ActivityLifecycleTracker.ForegroundListener {

    /**
     * All static methods act on this instance. Before init, configs is empty, so every send stops
     * at the missing-config check.
     */
    private static final ReportSdk INSTANCE = new ReportSdk();

    private Context context;
    private boolean initialized;
    private ReportScheduler scheduler;

    private List<ReportConfig> configs = new ArrayList<>();
    private ActivityLifecycleTracker lifecycle = new ActivityLifecycleTracker();
    private Gson gson = GsonFactory.createGson();

    /**
     * BDReportService reads these for its notification channel, so set them before that service is
     * created.
     */
    private String channelId = "channe_1";
    private String channelName = "消息";

    private ReportSdk() {
    }

    /**
     * Configs are appended, not replaced, and findConfig returns the first entry for a tag.
     */
    public static ReportSdk init(Application context, List<ReportConfig> configs, boolean debug) {
        INSTANCE.context = context;
        INSTANCE.lifecycle.setListener(INSTANCE);
        //设置相关配置
        INSTANCE.configs.addAll(configs);
        context.registerActivityLifecycleCallbacks(INSTANCE.lifecycle);

        Logger.setDebug(debug);
        INSTANCE.initialized = true;

        // The scheduler is created only here; send relies on it whenever useThreadQueue is
        // true.
        if (useThreadQueue()) {
            INSTANCE.scheduler = new ReportScheduler(context);
        }
        return INSTANCE;
    }

    public static void setChannelId(String id) {
        INSTANCE.channelId = id;
    }

    public static void setChannelName(String name) {
        INSTANCE.channelName = name;
    }

    // 为true时在线程队列中处理，否则交给BDReportService
    private static boolean useThreadQueue() {
        // Below API 26 work always goes to BDReportService, whatever the switch says.
        return QueueSwitch.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    static String getChannelId() {
        return INSTANCE.channelId;
    }

    static String getChannelName() {
        return INSTANCE.channelName;
    }

    /**
     * Queues a batch upload of every row cached for the tag, with no JSON attached.
     */
    public static void flush(String tag) {
        String handler = BatchSendHandler.class.getName();
        INSTANCE.send(tag, null, handler);
    }

    @Override
    public void onForeground() {
        Logger.log(" ");
        Logger.log(" ");
        Logger.log(" ");
        Logger.log("应用进入前台...");
        for (ReportConfig cfg : configs) {
            // This is a bit test: trigger 3 (binary 11) matches both here and in onBackground.
            if ((cfg.getTrigger() & 1) == 1) {
                flush(cfg.getTag());
            }
        }
    }

    @Override
    public void onBackground() {
        Logger.log(" ");
        Logger.log(" ");
        Logger.log(" ");
        Logger.log("应用进入后台...");
        for (ReportConfig cfg : configs) {
            if ((cfg.getTrigger() & 2) == 2) {
                flush(cfg.getTag());
            }
        }
    }

    public static void report(String tag, Object data) {
        String reportData = INSTANCE.gson.toJson(data);
        ReportConfig config = INSTANCE.findConfig(tag);
        // Only a trigger of exactly 4 uploads immediately. Unconfigured tags pick InsertHandler
        // here but are then dropped by send.
        Class<? extends ReportHandler> handler = config != null && config.getTrigger() == 4 ? SendHandler.class : InsertHandler.class;
        INSTANCE.send(tag, reportData, handler.getName());
    }

    /**
     * Scans in registration order. TextUtils.equals treats two nulls as equal, so a null tag
     * matches a config that has no tag.
     */
    private ReportConfig findConfig(String tag) {
        for (ReportConfig cfg : configs) {
            if (TextUtils.equals(cfg.getTag(), tag)) {
                return cfg;
            }
        }
        return null;
    }

    private void send(String tag, String json, String handler) {
        ReportConfig cfg = findConfig(tag);
        if (cfg == null) {
            Logger.log(String.format("tag为%s的ReportConfig未配置", tag));
            return;
        }

        Intent work = new Intent();
        // Uses the config's own tag, which findConfig has already matched to the requested one.
        work.putExtra("tag", cfg.getTag());
        work.putExtra("report", json);
        work.putExtra("limit", cfg.getLimit());
        work.putExtra("server", cfg.getServer());
        work.putExtra("handler", handler);
        if (useThreadQueue()) {
            INSTANCE.scheduler.schedule(work);
        } else {
            BDReportService.enqueue(context, work);
        }
    }
}
