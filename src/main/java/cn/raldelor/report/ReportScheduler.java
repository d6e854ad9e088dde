/*
 * Queues report Intents for a background thread instead of using BDReportService, and ReportSdk
 * uses it on API 26 and above when QueueSwitch is enabled. schedule wraps each Intent in a
 * DispatchTask on the shared TaskQueue. The constructor starts a QueueWorker on a new thread, and
 * each DispatchTask calls this scheduler's single ReportDispatcher.
 */
package cn.raldelor.report;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import cn.raldelor.report.queue.QueueWorker;
import cn.raldelor.report.queue.TaskQueue;

public class ReportScheduler {

    private ReportDispatcher dispatcher;
    private QueueWorker workerLoop;

    ReportScheduler(Context context) {
        dispatcher = new ReportDispatcher(context);
        workerLoop = new QueueWorker();
        // Each ReportScheduler starts its own thread, and ReportSdk.init creates one scheduler per
        // call while the thread queue is in use.
        new Thread(workerLoop).start();
    }

    void schedule(@Nullable Intent intent) {
        TaskQueue.getInstance().enqueue(new DispatchTask(intent));
    }

    class DispatchTask implements Runnable {

        Intent intent;

        public DispatchTask(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            // Exceptions are printed and swallowed, so a failing report does not escape onto the
            // worker thread.
            try {
                dispatcher.dispatch(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
