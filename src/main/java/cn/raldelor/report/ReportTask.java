package cn.raldelor.report;

import cn.raldelor.report.db.ReportDatabase;

/**
 * Base for tasks handed to a ReportHandler; it carries the database to work on.
 */
class ReportTask {

    private ReportDatabase database;

    public ReportTask(ReportDatabase database) {
        this.database = database;
    }

    public ReportDatabase getDatabase() {
        return database;
    }
}
