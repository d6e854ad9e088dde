/*
 * Runs report work off the caller's thread. enqueue hands an Intent to
 * JobIntentService.enqueueWork under job id 10001, and onHandleWork passes each Intent to a
 * ReportDispatcher created in onCreate and released in onDestroy. On API 26 (O) and above, both
 * this service and the nested InnerService call startForeground with a notification on a
 * low-importance channel whose id and name come from ReportSdk. InnerService is a plain
 * IntentService with the same dispatcher lifecycle.
 */
package cn.raldelor.report;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.JobIntentService;
import androidx.core.app.MyJobIntentService;

public class BDReportService extends MyJobIntentService {

    /**
     * Holds the database handle and the cached uploader and handler instances. One dispatcher
     * lives as long as this service instance.
     */
    @Nullable
    private ReportDispatcher dispatcher;

    /**
     * Creating a channel with an id that already exists updates that channel rather than adding
     * another, so calling this on every onCreate keeps a single channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static Notification createNotification(Context context) {
        NotificationChannel notificationChannel = new NotificationChannel(
                ReportSdk.getChannelId(),
                ReportSdk.getChannelName(),
                NotificationManager.IMPORTANCE_LOW);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        return new Notification.Builder(context, ReportSdk.getChannelId()).build();
    }

    public static class InnerService extends IntentService {

        @Nullable
        private ReportDispatcher dispatcher;

        public InnerService() {
            super("BDReportService.InnerService");
        }

        @Override
        public void onCreate() {
            super.onCreate();
            Logger.log("BDReportService$InnerService-onCreate...");
            // Limited to O and above because NotificationChannel and this Notification.Builder
            // constructor require API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(0, createNotification(this));
            }
            dispatcher = new ReportDispatcher(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Logger.log("BDReportService$InnerService-onDestroy...");
            if (dispatcher != null) {
                dispatcher.release();
            }
        }

        /**
         * IntentService delivers Intents here one at a time on its worker thread, so the
         * dispatcher's maps are never touched concurrently from this service.
         */
        @Override
        protected void onHandleIntent(@Nullable Intent intent) {
            dispatcher.dispatch(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("BDReportService-onCreate...");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(0, createNotification(this));
        }
        dispatcher = new ReportDispatcher(this);
    }

    @Override
    public void onDestroy() {
        // Errors from closing the database are printed and swallowed so that teardown completes.
        super.onDestroy();
        Logger.log("BDReportService-onDestroy...");
        try {
            if (dispatcher != null) {
                dispatcher.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from enqueueing are printed and dropped, and the work is not retried here.
     * ReportSdk.send uses this path whenever the thread queue is off.
     */
    static void enqueue(Context context, Intent work) {
        try {
            // 10001 is this service's job id. JobIntentService expects every piece of work for one
            // class to use the same id.
            JobIntentService.enqueueWork(context, BDReportService.class, 10001, work);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleWork(@Nullable Intent intent) {
        // A failing dispatch is printed and swallowed, so one bad Intent does not stop later
        // queued work.
        try {
            dispatcher.dispatch(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
