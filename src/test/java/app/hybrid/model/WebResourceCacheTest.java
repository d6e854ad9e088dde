/*
 * Starts the app through AppHarness with an agreement time stored, follows it to the main
 * activity, finds its WebView and then calls that WebView's client shouldInterceptRequest
 * directly. A stylesheet under the page is fetched from the backend and written as a single file
 * in files/web_resource. After the backend stops, the stylesheet is served from that file as
 * text/css. The same URL with another query, or a resource the rules do not match, returns null
 * and is left to the WebView. Finally a new cache with a 24-hour limit deletes a file whose
 * modified time is 25 hours old.
 */
package app.hybrid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import cn.raldelor.hybrid.core.protocol.BridgePage;
import cn.raldelor.hybrid.core.protocol.HybridBridge;
import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.util.DialogUtils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** J27: the web resource cache, with the rules the splash fetches, as the tab pages' WebViews use it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class WebResourceCacheTest {

    /**
     * Asks the client for a sub-resource (the false flag marks it as not a main frame) on the main
     * thread; null means the WebView fetches the resource itself.
     */
    private static WebResourceResponse sub(WebView webView, String url) {
        return AppHarness.onMain(() -> shadowOf(webView).getWebViewClient()
                .shouldInterceptRequest(webView, BridgePage.request(url, false)));
    }

    private static String body(WebResourceResponse response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = response.getData();
        // Reads one byte at a time until read() returns -1, then decodes the whole body as UTF-8.
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toString("UTF-8");
    }

    @Test
    public void splashRulesMirrorMatchingResourcesAndServeThem() throws Exception {
        BridgePage.freshProcess();
        AppHarness h = new AppHarness();
        // Stores the current time under the agreement key before launch, so the launch runs with a
        // recorded agreement.
        AppHarness.onMain(() -> DialogUtils.SharedPrefs.get(h.app, "protocol_dialog.sp").edit()
                .putLong("protocol_last_agree_time.key", System.currentTimeMillis()).commit());
        h.start(h.app.getPackageManager().getLaunchIntentForPackage(h.app.getPackageName()));
        Activity main = h.follow();
        WebView webView = AppHarness.onMain(() -> BridgePage.find(main.getWindow().getDecorView()));
        String page = h.backend.baseUrl() + "page/home.html";
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // The page itself goes through the client as a main-frame request before any of its
        // sub-resources, in the order a real WebView loads them.
        AppHarness.onMain(() -> shadowOf(webView).getWebViewClient()
                .shouldInterceptRequest(webView, BridgePage.request(page, true)));
        String css = h.backend.baseUrl() + "page/app.css";
        WebResourceResponse fromNetwork = sub(webView, css);
        assertTrue(body(fromNetwork).contains("font-family"));
        File dir = new File(HybridBridge.getLoader().getCacheDir());
        assertEquals(new File(h.app.getFilesDir(), "web_resource"), dir);
        List<File> files = HybridBridge.getLoader().listCacheFiles();
        // Exactly one file exists, so the stylesheet was the only thing written to the cache.
        assertEquals(1, files.size());
        // served back from the file while the server is gone
        h.backend.stop();
        // The backend is stopped, so a non-null body here can only come from the stored file.
        WebResourceResponse fromFile = sub(webView, css);
        assertEquals("text/css", fromFile.getMimeType());
        assertTrue(body(fromFile).contains("font-family"));
        assertNull(sub(webView, css + "?v=2")); // another version is not this file
        // not in the rules: left to the WebView
        assertNull(sub(webView, h.backend.baseUrl() + "page/data.json"));
        // expiry by age: a cache made after a day no longer has the file
        assertTrue(files.get(0).setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L));
        // Only the constructor runs here, so the deletion that follows must happen during
        // construction.
        new WebResourceCache(h.app, 24 * 3600 * 1000L, new Gson());
        assertFalse(files.get(0).exists());
    }
}
