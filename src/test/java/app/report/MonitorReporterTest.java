/*
 * Checks the monitor log path end to end. MonitorReporter.log stores a row tagged mwboss_monitor
 * in ReportDatabase. A flush uploads the stored rows as JSON arrays to the harness backend, and
 * the rows are deleted once the upload arrives. Storing and uploading finish asynchronously, so
 * every test polls the DAO count and the backend's received reports with waitFor. The last test
 * checks that API, WebView console, page load and bridge errors become stored rows too.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static cn.raldelor.mwboss.AppHarness.waitFor;
import static org.junit.Assert.assertTrue;

import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.report.bean.other.PushLogData;
import cn.raldelor.mwboss.rest2.RetrofitProvider;
import cn.raldelor.report.db.ReportDatabase;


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
        // The count is discarded: the query only makes Room open the shared database here, before
        // consent starts the app's reporting.
        db = ReportDatabase.getInstance(harness.app);
        db.reportDao().countByTag("mwboss_monitor");
        harness.consent();
    }

    @After
    public void tearDown() {
        harness.backend.stop();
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
        // A plain log only stores its row; waiting for a count of 1 makes sure it is in the table
        // before the next log.
        MonitorReporter.log(log("first"));
        waitFor(() -> stored() == 1);
        // The log with true triggers an upload. The single batch holds both messages, so a
        // synchronous log also sends rows stored earlier.
        MonitorReporter.log(log("second"), true);
        waitFor(() -> harness.backend.reports().size() == 1);
        String batch = harness.backend.reports().get(0);
        // batch doubles as the failure message so the uploaded text is shown when the check fails.
        // Every batch must carry MBoss_Android next to the messages.
        assertTrue(batch, batch.contains("\"first\"") && batch.contains("\"second\"") && batch.contains("MBoss_Android"));
        // Rows disappear only after the batch has arrived, so zero is checked last.
        waitFor(() -> stored() == 0);
    }

    @Test
    public void batchesKeepRowAndSizeLimitsAndAnOversizedRowGoesAlone() {
        // 101 small rows and one row of 600 * 1024 = 614400 chars. With at most 100 rows per
        // batch, the small rows alone need two batches, and the big row must travel in a batch of
        // its own.
        for (int i = 0; i < 101; i++) MonitorReporter.log(log("row" + i));
        char[] big = new char[600 * 1024];
        java.util.Arrays.fill(big, 'x');
        MonitorReporter.log(log(new String(big)));
        // The explicit flush waits for all 102 rows, the big one included, to be in the table, so
        // it reads every one of them.
        waitFor(() -> stored() == 102);
        cn.raldelor.report.ReportSdk.flush("mwboss_monitor");
        waitFor(() -> stored() == 0);
        java.util.List<String> batches = harness.backend.reports();
        // Summing the array sizes to 102 shows no row was lost or sent twice across the batches.
        assertEquals(102, batches.stream().mapToInt(b -> com.google.gson.JsonParser.parseString(b).getAsJsonArray().size()).sum());
        assertTrue(batches.stream().allMatch(b -> com.google.gson.JsonParser.parseString(b).getAsJsonArray().size() <= 100));
        // Only a batch whose text is longer than 614400 chars and holds exactly one row can be the
        // oversized row going alone.
        assertTrue(batches.stream().anyMatch(b -> b.length() > 600 * 1024 && com.google.gson.JsonParser.parseString(b).getAsJsonArray().size() == 1));
    }

    @Test
    public void backgroundAndForegroundFlushAndAFailedUploadKeepsTheRows() throws Exception {
        MonitorReporter.log(log("before background"));
        waitFor(() -> stored() == 1);
        // The screen is built on the main thread. Pausing and stopping it puts the app in the
        // background, which must upload the stored row and then delete it.
        org.robolectric.android.controller.ActivityController<cn.raldelor.mwboss.activity.WelcomeActivity_> screen =
                AppHarness.onMain(() -> org.robolectric.Robolectric.buildActivity(cn.raldelor.mwboss.activity.WelcomeActivity_.class).setup());
        AppHarness.onMain(() -> screen.pause().stop());
        waitFor(() -> harness.backend.reports().size() == 1 && stored() == 0);

        MonitorReporter.log(log("before foreground"));
        waitFor(() -> stored() == 1);
        // Coming back to the foreground must flush as well, making the second received report.
        AppHarness.onMain(() -> screen.start().resume());
        waitFor(() -> harness.backend.reports().size() == 2 && stored() == 0);

        // With the log endpoint stopped, the upload fails. A fixed three-second sleep is used
        // because waitFor cannot show that something does not happen: the row is still stored and
        // the report count stays at 2.
        harness.backend.stop();
        MonitorReporter.log(log("while the log endpoint is down"));
        waitFor(() -> stored() == 1);
        AppHarness.onMain(() -> screen.pause().stop());
        Thread.sleep(3000);
        assertEquals(1, stored());
        assertEquals(2, harness.backend.reports().size());
    }

    @Test
    public void migrationFromVersionOneKeepsTheRows() {
        // The singleton's file is closed and deleted so a hand-made version 1 file can take its
        // place. That file has a Report table with only id, tag and reportJson, and one stored
        // row.
        db.close();
        harness.app.deleteDatabase("BD_report.db");
        android.database.sqlite.SQLiteDatabase v1 = harness.app.openOrCreateDatabase("BD_report.db", 0, null);
        v1.execSQL("CREATE TABLE `Report` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `tag` TEXT NOT NULL, `reportJson` TEXT NOT NULL)");
        v1.execSQL("INSERT INTO `Report` (`tag`, `reportJson`) VALUES (?, ?)", new Object[]{"mwboss_monitor", "{\"old\":1}"});
        v1.setVersion(1);
        v1.close();
        // Opening again must migrate the version 1 file, and the old row must survive with its
        // tag.
        db = ReportDatabase.getInstance(harness.app);
        assertEquals(1, stored());
        MonitorReporter.log(log("after migration"), true);
        waitFor(() -> stored() == 0);
        // The old row's JSON goes up in the same upload as the new log.
        assertTrue(harness.backend.reports().get(0).contains("{\"old\":1}"));
    }

    /**
     * Depth-first search of the view tree; returns the first WebView met, or null if the tree
     * holds none.
     */
    private static android.webkit.WebView findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void apiWebViewAndBridgeErrorsAreReported() throws Exception {
        // The first event awaited below, api_response_exception_tokenExpired, is expected from
        // this call, so it is completed before the page opens.
        cn.raldelor.mwboss.rest2.bolts.Task<?> dialog = RetrofitProvider.getApi().getDialog();
        dialog.waitForCompletion();

        android.app.Activity page = harness.start(cn.raldelor.mwboss.activity.WebActivity.createWebIntent(harness.app,
                harness.backend.baseUrl() + "page/home.html"));
        AppHarness.settle(2000);
        android.webkit.WebView webView = AppHarness.onMain(() -> findWebView(page.getWindow().getDecorView()));
        org.robolectric.shadows.ShadowWebView shadow = org.robolectric.Shadows.shadowOf(webView);
        AppHarness.onMain(() -> {
            // The page's WebViewClient is called directly with a failed sub-resource request (not
            // the main frame, connection refused), as the platform would report a failed load.
            // This should be stored as webview_http_invalid.
            shadow.getWebViewClient().onReceivedError(webView, new android.webkit.WebResourceRequest() {
                public android.net.Uri getUrl() {
                    return android.net.Uri.parse("http://127.0.0.1:1/missing.js");
                }

                public boolean isForMainFrame() {
                    return false;
                }

                public boolean isRedirect() {
                    return false;
                }

                public boolean hasGesture() {
                    return false;
                }

                public String getMethod() {
                    return "GET";
                }

                public java.util.Map<String, String> getRequestHeaders() {
                    return new java.util.HashMap<>();
                }
            }, new android.webkit.WebResourceError() {
                public int getErrorCode() {
                    return -2;
                }

                public CharSequence getDescription() {
                    return "net::ERR_CONNECTION_REFUSED";
                }
            });
            return shadow.getWebChromeClient().onConsoleMessage(new android.webkit.ConsoleMessage("Uncaught TypeError: x is undefined",
                    "app.js", 12, android.webkit.ConsoleMessage.MessageLevel.ERROR));
        });
        // The util bridge is invoked the way page script would call it, with a method name the
        // bridge does not know, which should be reported as hybrid_invalid_method.
        Object util = shadow.getJavascriptInterface("__util_android");
        java.lang.reflect.Method call = util.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(util, "util", "{\"method\":\"no_such_action\",\"apiParams\":{},\"cbId\":\"c1\"}");
        for (String event : new String[]{"api_response_exception_tokenExpired", "webview_http_invalid",
                "webview_console_message_error", "hybrid_invalid_method"}) {
            // Each event is waited for on its own among up to 100 stored rows of the tag, so the
            // order of the events does not matter.
            waitFor(() -> db.reportDao().findByTag("mwboss_monitor", 100).stream().anyMatch(r -> r.reportJson.contains(event)));
        }
    }
}
