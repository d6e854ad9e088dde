/*
 * Carries one freshly built report row, the uploader to send it with, and the database that
 * SendHandler uses as fallback storage when the upload fails.
 */
package cn.raldelor.report;

import cn.raldelor.report.db.Report;
import cn.raldelor.report.db.ReportDatabase;

public class SendTask extends ReportTask {

    private Report report;
    private ReportUploader uploader;

    public SendTask(ReportDatabase database, Report report, ReportUploader uploader) {
        super(database);
        this.report = report;
        this.uploader = uploader;
    }

    public Report getReport() {
        return report;
    }

    public ReportUploader getUploader() {
        return uploader;
    }
}
