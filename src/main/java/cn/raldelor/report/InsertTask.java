/*
 * Carries one report row for InsertHandler to store, along with the database it goes into.
 */
package cn.raldelor.report;

import cn.raldelor.report.db.Report;
import cn.raldelor.report.db.ReportDatabase;

class InsertTask extends ReportTask {

    private Report report;

    public InsertTask(ReportDatabase database, Report report) {
        super(database);
        this.report = report;
    }

    public Report getReport() {
        return report;
    }
}
