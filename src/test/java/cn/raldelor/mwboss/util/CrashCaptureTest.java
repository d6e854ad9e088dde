/*
 * Checks that an exception thrown on a worker thread ends up as a native_crash report in the
 * monitoring database. setUp clears any default handler left by earlier tests before consent, and
 * crashes counts stored monitor reports whose JSON holds native_crash and the given message.
 */
package cn.raldelor.mwboss.util;

import static cn.raldelor.mwboss.AppHarness.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.report.db.Report;
import cn.raldelor.report.db.ReportDatabase;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** J29: an uncaught exception reaches CrashHandler (the default handler) and the crash SDK's callback: native_crash reports. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class CrashCaptureTest {
    private AppHarness harness;
    private ReportDatabase db;

    @Before
    public void setUp() {
        harness = new AppHarness();
        db = ReportDatabase.getInstance(harness.app);
        db.reportDao().countByTag("mwboss_monitor");
        // a fresh process: Robolectric keeps the JVM's default handler (set by an earlier test's init) across tests
        Thread.setDefaultUncaughtExceptionHandler(null);
        harness.consent();
    }

    @After
    public void tearDown() {
        harness.backend.stop();
    }

    private long crashes(String message) {
        // Reads at most 100 monitor rows.
        List<Report> rows = db.reportDao().findByTag("mwboss_monitor", 100);
        return rows.stream().filter(r -> r.reportJson.contains("native_crash") && r.reportJson.contains(message)).count();
    }

    @Test
    public void uncaughtExceptionGivesNativeCrashReport() throws Exception {
        harness.start(harness.launcher()); // the app opened again in its live process initialises once more
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        worker.start();
        // Waits up to 10 seconds; the next assertion fails if the thread is still stuck in a
        // handler.
        worker.join(10000);
        assertFalse(worker.isAlive()); // handed on, not back to CrashHandler over and over
        // Polls until the report is stored.
        waitFor(() -> crashes("boom in worker") >= 1);
        // The stored report also carries a crashUniqueId and the exception class as errorType.
        assertTrue(db.reportDao().findByTag("mwboss_monitor", 100).stream().anyMatch(r -> r.reportJson.contains("crashUniqueId")
                && r.reportJson.contains("\"errorType\":\"java.lang.IllegalStateException\"")));
    }

}
