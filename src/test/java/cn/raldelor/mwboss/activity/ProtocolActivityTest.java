/*
 * Opens ProtocolActivity through its launch method and calls the WebView callbacks by hand.
 * Success is simulated with the shadow's page-load callbacks and a received title. Failure is
 * simulated with onPageStarted, a main-frame onReceivedError and then onPageFinished. errorShown
 * and title read the screen's views on the main thread.
 */
package cn.raldelor.mwboss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.raldelor.hybrid.core.view.errorview.ErrorView;
import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.R;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** J7: the agreement page. The WebView engine's callbacks stand for the page load Robolectric does not run. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ProtocolActivityTest {

    AppHarness h;

    @Before
    public void setUp() {
        h = LoginActivityTest.boot();
    }

    @After
    public void tearDown() {
        h.backend.stop();
    }

    Activity open(String url) {
        AppHarness.onMain(() -> {
            ProtocolActivity.launch(h.app, url);
            return null;
        });
        // Returns the activity that launch started.
        return h.follow();
    }

    /**
     * Checks the first ErrorView among statusView's children; it is false when there is none.
     */
    static boolean errorShown(Activity a) {
        return AppHarness.onMain(() -> {
            ViewGroup status = a.findViewById(R.id.statusView);
            for (int i = 0; i < status.getChildCount(); i++) {
                if (status.getChildAt(i) instanceof ErrorView) return status.getChildAt(i).isShown();
            }
            return false;
        });
    }

    static String title(Activity a) {
        // The texts of the whole top bar, joined into one string for contains checks.
        return AppHarness.texts(a.findViewById(R.id.topNavBar)).toString();
    }

    @Test
    public void showsThePageAndItsTitle() {
        String url = h.backend.baseUrl() + "page/mine.html";
        Activity page = open(url);
        assertTrue(page instanceof ProtocolActivity_);
        WebView web = page.findViewById(R.id.webView);
        assertEquals(url, AppHarness.onMain(() -> shadowOf(web).getLastLoadedUrl()));
        // Before the page reports a title, the bar holds a default containing 店铺助手.
        assertTrue(title(page), title(page).contains("店铺助手"));
        AppHarness.onMain(() -> {
            shadowOf(web).performSuccessfulPageLoadClientCallbacks();
            // The title the page reports replaces the default.
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, "我的");
            return null;
        });
        assertTrue(title(page), title(page).contains("我的"));
        assertTrue(AppHarness.onMain(() -> web.isShown()));
        assertFalse(errorShown(page));
    }

    @Test
    public void showsTheErrorViewWhenLoadingFails() {
        String url = "http://127.0.0.1:9/agreement";
        Activity page = open(url);
        WebView web = page.findViewById(R.id.webView);
        AppHarness.onMain(() -> {
            WebViewClient client = shadowOf(web).getWebViewClient();
            client.onPageStarted(web, url, null);
            client.onReceivedError(web, new WebResourceRequest() {
                public Uri getUrl() { return Uri.parse(url); }
                // A main-frame failure, that is, of the page itself rather than one of its
                // resources.
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
            }, new WebResourceError() {
                public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
                public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
            });
            // onPageFinished still follows the error, so the error view must stay up after the
            // page finishes.
            client.onPageFinished(web, url);
            return null;
        });
        assertTrue(errorShown(page));
    }
}
