/*
 * Stores one report row in the database. ReportDispatcher runs this handler for type 0, which
 * ReportSdk.report picks for any tag whose trigger is not exactly 4.
 */
package cn.raldelor.report;

import cn.raldelor.report.db.Report;
import cn.raldelor.report.db.ReportDatabase;

public class InsertHandler implements ReportHandler<InsertTask> {

    @Override
    public void handle(InsertTask task) {
        ReportDatabase db = task.getDatabase();
        Report report = task.getReport();
        // A result of zero or more counts as stored. Either outcome is only logged and nothing is
        // retried.
        if (db.reportDao().insert(report) >= 0) {
            Logger.log(report.tag + "数据已成功缓存：" + report.reportJson);
        } else {
            Logger.log(report.tag + "数据缓存失败了：" + report.reportJson);
        }
    }

    @Override
    public int getType() {
        return 0;
    }
}
