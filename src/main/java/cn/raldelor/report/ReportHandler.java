/*
 * getType tells ReportDispatcher which task to build (0 insert, 1 send, 2 batch), and handle runs
 * that task.
 */
package cn.raldelor.report;

public interface ReportHandler<T extends ReportTask> {
    int getType();
    void handle(T task);
}
