/*
 * A compile-time constant flag, read through isEnabled(), that picks where report work runs.
 */
package cn.raldelor.report;

/**
 * Build switch for where report work runs on Android 8.0+: true keeps it on the in-process thread
 * queue (ReportScheduler), false hands it to BDReportService.
 */
final class QueueSwitch {
    private static final boolean ENABLED = true;

    static boolean isEnabled() {
        return ENABLED;
    }
}
