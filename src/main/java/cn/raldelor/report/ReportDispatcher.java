/*
 * Turns one report Intent into work. It reads the tag, limit, JSON, uploader class name and
 * handler class name from the extras, instantiates the uploader and handler by reflection, and
 * runs the handler with a task matched to its getType. Both kinds of instance are cached by class
 * name, and the database is opened on first dispatch. BDReportService or ReportScheduler's queue
 * drives it, and release closes the database and clears the handler cache.
 */
package cn.raldelor.report;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.raldelor.report.db.Report;
import cn.raldelor.report.db.ReportDatabase;

import java.util.HashMap;
import java.util.Map;

public class ReportDispatcher {

    private Context context;
    private ReportDatabase database;
    /**
     * Keyed by class name, so each class is instantiated once per dispatcher unless instantiation
     * fails.
     */
    private Map<String, ReportUploader> serverHandlers = new HashMap<>();
    private Map<String, ReportHandler> reportHandlers = new HashMap<>();

    ReportDispatcher(Context context) {
        this.context = context;
    }

    public void dispatch(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        // These are the extras ReportSdk.send writes. A missing limit reads as 0.
        String tag = intent.getStringExtra("tag");
        int limit = intent.getIntExtra("limit", 0);
        // 埋点数据
        String reportJson = intent.getStringExtra("report");
        // server类名
        String server = intent.getStringExtra("server");
        // handler类名
        String handler = intent.getStringExtra("handler");

        // Opened on first use with the application context, so a dispatcher that never receives an
        // Intent never opens the database.
        if (database == null) {
            database = ReportDatabase.getInstance(context.getApplicationContext());
        }

        // Without an uploader class nothing is done, not even insert-only work, so every config
        // needs a server.
        if (TextUtils.isEmpty(server)) {
            return;
        }
        ReportUploader serverHandler = serverHandlers.get(server);
        if (serverHandler == null) {
            try {
                // Reflection failures are printed and leave serverHandler null, and the next
                // dispatch tries again.
                serverHandler = (ReportUploader) Class.forName(server).newInstance();
                serverHandlers.put(server, serverHandler);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (serverHandler == null) {
            Logger.log("没有配置BDConfig，无法上报埋点数据！！！");
            return;
        }

        if (TextUtils.isEmpty(handler)) {
            return;
        }
        ReportHandler reportHandler = reportHandlers.get(handler);
        if (reportHandler == null) {
            try {
                reportHandler = (ReportHandler) Class.forName(handler).newInstance();
                reportHandlers.put(handler, reportHandler);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Type 0 stores the report, 1 uploads it now and stores it only on failure, and 2 uploads
        // the tag's stored rows. Any other type does nothing.
        switch (reportHandler.getType()) {
            case 0: {
                Report report = new Report();
                // Each row gets a fresh 16-character id drawn from 62 symbols.
                report.id = randomString(16);
                report.tag = tag;
                report.reportJson = reportJson;
                reportHandler.handle(new InsertTask(database, report));
                break;
            }
            case 1: {
                Report report = new Report();
                report.id = randomString(16);
                report.tag = tag;
                report.reportJson = reportJson;
                reportHandler.handle(new SendTask(
                        database, report, serverHandler));
                break;
            }
            case 2: {
                // Batch work does not use the report extra. flush sends it as null.
                reportHandler.handle(new BatchSendTask(database, serverHandler, tag, limit));
                break;
            }
        }
    }

    /**
     * Closes the database only if it is open, so releasing before any dispatch, or releasing
     * twice, leaves it alone. The uploader cache is kept.
     */
    public void release() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        if (reportHandlers != null) {
            reportHandlers.clear();
        }
    }

    /**
     * Math.random() * 62 lies in [0, 62), so the truncated index is 0 to 61 and always falls
     * inside the 62-character alphabet.
     */
    public static String randomString(int len) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            sb.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt((int) (Math.random() * 62)));
        }
        return sb.toString();
    }
}
