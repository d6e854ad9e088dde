/*
 * Carries what BatchSendHandler needs for one batch run: the database from ReportTask, the
 * uploader, the tag whose rows are sent and the rows-per-batch limit, where zero or less means
 * 100.
 */
package cn.raldelor.report;

import cn.raldelor.report.db.ReportDatabase;

public class BatchSendTask extends ReportTask {

    private int limit;
    private ReportUploader uploader;
    private String tag;

    public BatchSendTask(ReportDatabase database, ReportUploader uploader, String tag, int limit) {
        super(database);
        this.uploader = uploader;
        this.tag = tag;
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public ReportUploader getUploader() {
        return uploader;
    }

    public String getTag() {
        return tag;
    }
}
