package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.app.AppInitializer;
import cn.raldelor.mwboss.report.bean.other.PushLogData;
import cn.raldelor.mwboss.rest2.RetrofitProvider;
import cn.raldelor.report.db.ReportDatabase;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** J28: MonitorReporter.log → ReportSdk (Room) → MonitorUploader → the stand-in's log endpoint. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class MonitorReporterTest {
    private AppHarness harness;
    private ReportDatabase db;

    @Before
    public void setUp() {
        harness = new AppHarness();
        RetrofitProvider.setBaseUrl(RetrofitProvider.getBaseUrl());
        db = ReportDatabase.getInstance(harness.app);
        db.reportDao().countByTag("mwboss_monitor");
        AppHarness.onMain(() -> {
            new AppInitializer(harness.app).init();
            return null;
        });
    }

    @After
    public void tearDown() {
        harness.backend.stop();
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) AppHarness.settle(250);
        assertTrue(done.getAsBoolean());
    }

    private int stored() {
        return db.reportDao().countByTag("mwboss_monitor");
    }

    private static PushLogData log(String message) {
        PushLogData data = new PushLogData();
        data.errorMsg = "push_handle_error";
        data.message = message;
        return data;
    }

    @Test
    public void syncLogIsStoredThenUploadedAndDeleted() {
        MonitorReporter.log(log("first"));
        waitFor(() -> stored() == 1);
        MonitorReporter.log(log("second"), true);
        waitFor(() -> harness.backend.reports().size() == 1);
        String batch = harness.backend.reports().get(0);
        assertTrue(batch, batch.contains("\"first\"") && batch.contains("\"second\"") && batch.contains("MBoss_Android"));
        waitFor(() -> stored() == 0);
    }
}
