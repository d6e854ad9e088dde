/*
 * Exercises the web screen from the page's side: load and title, bridge events sent to the page,
 * pull refresh, load errors and retry, link routing, file inputs and a lost renderer. Each test
 * gets a consented app from BridgePage, opens a backend URL, and waits on loaded or failed before
 * acting. Calls from the page go in through BridgePage.call. What the app sent back is read from
 * the last evaluated script, decoded to JSON. Robolectric's WebView shadow supplies the last
 * loaded URL and the installed WebViewClient and WebChromeClient, which the tests call directly as
 * the engine would.
 */
package cn.raldelor.mwboss.hybird;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.raldelor.hybrid.core.protocol.BridgePage;
import cn.raldelor.hybrid.core.view.refresh.DefaultHeaderView;
import cn.raldelor.hybrid.core.view.refresh.DefaultRefreshLayout;
import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.util.ActivityStack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** J8: the web page screen (WebActivity with HybridWebFragment) as a page meets it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class WebPageTest {

    /**
     * Reads the emitMessageName field of the last script, which is the name of the last event the
     * app emitted into the page.
     */
    private static String event(BridgePage p) {
        return BridgePage.decode(p.lastScript()).get("emitMessageName").getAsString();
    }

    /** A finger pulls the page down a little and the system cancels the gesture; returns the refresh header. */
    private static View pullCancelled(View v) {
        // Only a DefaultRefreshLayout gets the gesture: down at y 100, moves to 130 and 160, then
        // a cancel at 160. All events are at x 50 and share one timestamp.
        if (v instanceof DefaultRefreshLayout) {
            long t = SystemClock.uptimeMillis();
            for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 130}, {MotionEvent.ACTION_MOVE, 160}, {MotionEvent.ACTION_CANCEL, 160}}) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
            }
        }
        // Walks the children depth first and returns the first DefaultHeaderView found, or null
        // when the tree has none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = pullCancelled(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return v instanceof DefaultHeaderView ? v : null;
    }

    @Test
    public void pageLoadsWithTitleBridgeAndEvents() {
        AppHarness h = BridgePage.consentedApp();
        BridgePage p = new BridgePage(h).open(h.backend.baseUrl() + "page/home.html");
        // The URL passed to open is loaded unchanged.
        assertEquals(h.backend.baseUrl() + "page/home.html", shadowOf(p.webView).getLastLoadedUrl());
        p.loaded("首页");
        assertTrue(AppHarness.texts(p.activity.getWindow().getDecorView()).contains("首页"));
        AppHarness.onMain(() -> { // no http content in an https page; the top bar's divider is for the main screen only
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, p.webView.getSettings().getMixedContentMode());
            ViewGroup bar = (ViewGroup) ((ViewGroup) p.activity.findViewById(R.id.topbarLayout)).getChildAt(0);
            // The divider is the last child of the bar's first child. A height of 0 means it is
            // hidden on this screen.
            assertEquals(0, bar.getChildAt(bar.getChildCount() - 1).getHeight());
            return null;
        });
        // After a good load, the error view's retry button is not shown.
        assertFalse(AppHarness.onMain(() -> p.activity.findViewById(R.id.retryBtn).isShown()));
        // bridge_ready comes first. Answering it with true makes the app send app_info, whose data
        // names the platform.
        assertEquals("bridge_ready", event(p));
        p.answer("true");
        assertEquals("app_info", event(p));
        assertEquals("Android", BridgePage.decode(p.lastScript()).getAsJsonObject("data").get("platform").getAsString());
        AppHarness.onMain(() -> { // hidden and shown again, as a main tab is
            FragmentManager fm = ((FragmentActivity) p.activity).getSupportFragmentManager();
            Fragment page = fm.findFragmentById(R.id.webFragmentContainer);
            // commitNow runs each transaction at once, so the fragment is both hidden and shown
            // again before the settle.
            fm.beginTransaction().hide(page).commitNow();
            fm.beginTransaction().show(page).commitNow();
            return null;
        });
        AppHarness.settle(300);
        // Showing the fragment again emits webview_did_appear to the page.
        assertEquals("webview_did_appear", event(p));
        AppHarness.onMain(() -> {
            // A connectivity broadcast reaches the page as network_change.
            h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            return null;
        });
        AppHarness.settle(300);
        assertEquals("network_change", event(p));
        // pull refresh: off at start, on through the page's action, then a refresh asks the page to reload
        assertEquals(0, p.call("util", "enable_webview_pull_refresh", null).get("errorCode").getAsInt());
        // The cancelled pull is dispatched through the whole window and returns the header for the
        // height check.
        View header = AppHarness.onMain(() -> pullCancelled(p.activity.getWindow().getDecorView()));
        AppHarness.settle(600);
        assertEquals(0, (int) AppHarness.onMain(() -> header.getHeight())); // the cancelled pull lets the header go
        // A refresh triggered by the page is answered with webview_should_refresh. The page then
        // closes it with refresh_finish.
        p.call("util", "trigger_refresh", null);
        assertEquals("webview_should_refresh", event(p));
        assertEquals(0, p.call("refresh", "refresh_finish", null).get("errorCode").getAsInt());
        // switched off by the page, pull refresh starts no more
        assertEquals(0, p.call("refresh", "disable_webview_pull_refresh", null).get("errorCode").getAsInt());
        // Once refresh is disabled, trigger_refresh is answered only by its callback. A second
        // later the last script is still that callback, so no refresh event followed.
        assertEquals("cb_trigger_refresh", p.call("refresh", "trigger_refresh", null).get("cbId").getAsString());
        AppHarness.settle(1000);
        assertEquals("cb_trigger_refresh", BridgePage.decode(p.lastScript()).get("cbId").getAsString());
    }

    @Test
    public void failedLoadShowsErrorViewAndRetryReloads() {
        AppHarness h = BridgePage.consentedApp();
        String url = h.backend.baseUrl() + "page/missing.html";
        BridgePage p = new BridgePage(h).open(url);
        // failed reports a load error for the current URL, which brings up the error view and its
        // retry button.
        p.failed();
        assertTrue(AppHarness.onMain(() -> p.activity.findViewById(R.id.retryBtn).isShown()));
        AppHarness.onMain(() -> {
            // Loading about:blank first means the URL check below can pass only if retry loaded
            // the failed URL again.
            p.webView.loadUrl("about:blank");
            return p.activity.findViewById(R.id.retryBtn).performClick();
        });
        AppHarness.settle(300);
        assertEquals(url, shadowOf(p.webView).getLastLoadedUrl());
        p.failed();
        // back online: the failed page loads again by itself
        AppHarness.onMain(() -> {
            // The same blank load comes before the broadcast, so the reload can only come from the
            // connectivity change.
            p.webView.loadUrl("about:blank");
            h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            return null;
        });
        AppHarness.settle(300);
        assertEquals(url, shadowOf(p.webView).getLastLoadedUrl());
        // A good load after the reload hides the error view again.
        p.loaded("页面");
        assertFalse(AppHarness.onMain(() -> p.activity.findViewById(R.id.retryBtn).isShown()));
    }

    @Test
    public void linksAreRouted() {
        AppHarness h = BridgePage.consentedApp();
        BridgePage p = new BridgePage(h).open(h.backend.baseUrl() + "page/home.html");
        p.loaded("首页");
        String target = h.backend.baseUrl() + "page/mine.html";
        // The target URL travels Base64 encoded without line breaks, in the url parameter of the
        // wireless link.
        String b64 = Base64.encodeToString(target.getBytes(), Base64.NO_WRAP);
        // in the same page
        assertTrue(p.link("http://wireless/?protocol=web&target=current&url=" + b64));
        assertEquals(target, shadowOf(p.webView).getLastLoadedUrl());
        // a new page through the app scheme link
        assertTrue(p.link("http://wireless/?protocol=web&target=new&url=" + b64));
        // target=new does not load the target in this view. It starts the web screen through the
        // app's own scheme, with the target in hybrid_url.
        Intent next = shadowOf(h.app).getNextStartedActivity();
        assertEquals("mwboss://web", next.getDataString());
        assertEquals(target, next.getStringExtra("hybrid_url"));
        // the same link again at once is swallowed
        assertTrue(p.link("http://wireless/?protocol=web&target=new&url=" + b64));
        // No second start is recorded for the repeat.
        assertNull(shadowOf(h.app).getNextStartedActivity());
        // Each of these links counts as handled, and is started as an intent whose data is the
        // link itself.
        for (String link : new String[] {"mwboss://aboutUs", "tel:10086", "sms:10086", "mailto:a@b.c", "weixin://dl/business"}) {
            assertTrue(link, p.link(link));
            assertEquals(Uri.parse(link), shadowOf(h.app).getNextStartedActivity().getData());
        }
        p.link("alipays://platformapi/startapp?appId=20000067");
        // For alipays only the started scheme is checked, not what link returned.
        assertEquals("alipays", shadowOf(h.app).getNextStartedActivity().getData().getScheme());
        // A plain link to another backend page is not taken over, so link returns false.
        assertFalse(p.link(h.backend.baseUrl() + "page/other.html"));
    }

    /** The engine's file chooser call for an input with these accept types; returns what the page was answered. */
    private static List<Uri[]> choose(BridgePage p, String... accept) {
        // The page's callback is answers::add, so each answer the app gives adds one entry, and a
        // size above one would show a double answer.
        List<Uri[]> answers = new ArrayList<>();
        AppHarness.onMain(() -> shadowOf(p.webView).getWebChromeClient().onShowFileChooser(p.webView, answers::add,
                new WebChromeClient.FileChooserParams() {
                    // A single-file chooser with capture off. Title, filename hint and intent are
                    // left null.
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return accept; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                }));
        AppHarness.settle(300);
        return answers;
    }

    @Test
    public void fileInputPicksAndAnswersOnce() throws Exception {
        AppHarness h = BridgePage.consentedApp();
        BridgePage p = new BridgePage(h).open(h.backend.baseUrl() + "page/home.html");
        p.loaded("首页");
        // A 40 by 40 PNG in the cache directory stands for the picked image.
        File photo = new File(h.app.getCacheDir(), "photo.png");
        AppHarness.onMain(() -> {
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return null;
        });
        // an image input: the gallery, then the picked image comes back compressed
        List<Uri[]> images = choose(p, "image/*");
        Intent gallery = shadowOf(p.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        AppHarness.onMain(() -> {
            // The gallery result carries a file Uri for the photo.
            shadowOf(p.activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            return null;
        });
        // The longer settle gives compression time to finish before the single answer with one Uri
        // is checked.
        AppHarness.settle(2000);
        assertEquals(1, images.size());
        assertEquals(1, images.get(0).length);
        // another type: the system picker; nothing picked is answered with null
        List<Uri[]> docs = choose(p, "application/pdf");
        // Any other single type starts a picker typed to that MIME type.
        Intent picker = shadowOf(p.activity).getNextStartedActivityForResult().intent;
        assertEquals("application/pdf", picker.getType());
        AppHarness.onMain(() -> {
            // A cancelled result with no data must be answered exactly once, with null.
            shadowOf(p.activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
            return null;
        });
        AppHarness.settle(300);
        assertEquals(1, docs.size());
        assertNull(docs.get(0));
        // several types, one of them an extension: the system picker offers each
        choose(p, "image/*", ".pdf");
        Intent mixed = shadowOf(p.activity).getNextStartedActivityForResult().intent;
        assertEquals("*/*", mixed.getType());
        assertArrayEquals(new String[] {"image/*", "application/pdf"}, mixed.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
    }

    @Test
    public void aGoneRendererLeavesTheAppRunningWithTheScreenRebuilt() {
        AppHarness h = BridgePage.consentedApp();
        BridgePage p = new BridgePage(h).open(h.backend.baseUrl() + "page/home.html");
        p.loaded("首页");
        // onRenderProcessGone must return true, which tells the WebView the app dealt with the
        // lost renderer. The detail reports no crash.
        assertTrue(AppHarness.onMain(() -> shadowOf(p.webView).getWebViewClient().onRenderProcessGone(p.webView,
                new RenderProcessGoneDetail() {
                    public boolean didCrash() { return false; }
                    public int rendererPriorityAtExit() { return WebView.RENDERER_PRIORITY_BOUND; }
                })));
        AppHarness.settle(1000);
        // the dead view is gone, and the screen, built anew, loads the page in a fresh one
        assertNull(p.webView.getParent());
        // The top of ActivityStack, read on the main thread, must be a new activity rather than
        // the old one.
        Activity rebuilt = AppHarness.onMain(ActivityStack::getTopActivity);
        assertNotSame(p.activity, rebuilt);
        WebView fresh = rebuilt.findViewById(R.id.webView);
        assertEquals(h.backend.baseUrl() + "page/home.html", AppHarness.onMain(() -> shadowOf(fresh).getLastLoadedUrl()));
    }
}
