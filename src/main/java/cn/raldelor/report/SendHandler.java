/*
 * Uploads one report immediately through the task's uploader. If the upload returns false or
 * throws IOException, the report is stored in the database, where a later batch flush for its tag
 * picks it up. ReportDispatcher runs this handler for type 1, which ReportSdk.report chooses for
 * trigger 4.
 */
package cn.raldelor.report;

import cn.raldelor.report.db.Report;
import cn.raldelor.report.db.ReportDatabase;

import java.io.IOException;

public class SendHandler implements ReportHandler<SendTask> {

    @Override
    public void handle(SendTask task) {
        ReportDatabase db = task.getDatabase();
        Report report = task.getReport();
        boolean success = this.upload(task.getUploader(), report);
        // 上报失败时缓存到数据库
        if (!success) {
            db.reportDao().insert(report);
        }
    }

    /**
     * Only IOException is caught here. Other exceptions propagate to the catch in BDReportService
     * or ReportScheduler, and in that case no fallback insert happens.
     */
    private boolean upload(ReportUploader uploader, Report report) {
        try {
            String tag = report.tag;
            String reportJson = report.reportJson;
            if (uploader.upload(tag, reportJson)) {
                Logger.log(tag + "埋点已成功上报数据：" + null);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.log(report.tag + "埋点上报发生异常的数据：" + null);
        return false;
    }

    @Override
    public int getType() {
        return 1;
    }
}
