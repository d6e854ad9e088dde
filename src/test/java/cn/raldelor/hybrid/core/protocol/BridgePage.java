/*
 * Drives a web page in the app's WebActivity from tests. open starts the screen through the app's
 * own intent, loaded and failed replay engine callbacks, and link asks whether the app takes over
 * a URL. call invokes the injected bridge object's call method by reflection and decodes the
 * base64 reply script the app evaluates. RecordingWebView keeps every evaluated script, so replies
 * can collect all the answers one call produces, while call sees only the last. freshProcess and
 * consentedApp reset the bridge's static singleton before each app instance.
 */
package cn.raldelor.hybrid.core.protocol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.activity.WebActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper: a web page in the app's WebActivity as the WebView engine and the page's script would drive it. The engine's
 * callbacks go to the clients the app set on the WebView; the page calls the bridge object the app injected and reads the
 * reply the app evaluates.
 */
public class BridgePage {
    /** ShadowWebView that keeps every evaluated script (the stock one keeps the last); tests use it through @Config. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Appended on whatever thread evaluates the script; readers copy it on the main thread.
         */
        public final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** The replies and events evaluated in the page since the given count, decoded. */
    public List<JsonObject> scriptsSince(int from) {
        // Copied on the main thread so later appends cannot change the list while it is read. from
        // must not exceed the current count, or subList throws.
        List<String> all = AppHarness.onMain(() -> new ArrayList<>(((RecordingWebView) Shadow.extract(webView)).scripts));
        List<JsonObject> out = new ArrayList<>();
        for (String s : all.subList(from, all.size())) {
            // Only callback scripts are replies; any other evaluated script is skipped.
            if (s.startsWith("javascript:__hybrid_callback(")) out.add(decode(s));
        }
        return out;
    }

    public int scriptCount() {
        return AppHarness.onMain(() -> ((RecordingWebView) Shadow.extract(webView)).scripts.size());
    }

    /** All replies to one call of the page. */
    public List<JsonObject> replies(String module, String method, String apiParams) {
        // The count taken before the call marks where this call's replies begin, so progress
        // events and other multiple replies are all returned in order.
        int from = scriptCount();
        call(module, method, apiParams);
        return scriptsSince(from);
    }

    public final AppHarness harness;
    /**
     * Set by open, or assigned by hand for a screen started by another action.
     */
    public Activity activity;
    public WebView webView;

    public BridgePage(AppHarness harness) {
        this.harness = harness;
    }

    /**
     * A new app process for HybridBridge: Robolectric keeps static state between tests, so the bridge set up by an earlier
     * test (its page stack on that test's Application) is cleared and the app's own init sets it up again.
     */
    public static void freshProcess() {
        HybridBridge bridge = AppHarness.onMain(() -> {
            // The singleton field is read by reflection so this test's app initialises the same
            // instance again, rather than creating a new one.
            java.lang.reflect.Field f = HybridBridge.class.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            return (HybridBridge) f.get(null);
        });
        AppHarness.onMain(() -> {
            for (String name : new String[] {"initialized", "interceptors", "plugins"}) {
                java.lang.reflect.Field f = HybridBridge.class.getDeclaredField(name);
                f.setAccessible(true);
                // initialized is set to false so init runs again, and interceptors and plugins are
                // emptied so that init registers them once and not on top of an earlier test's.
                if (name.equals("initialized")) f.set(bridge, false); else ((List<?>) f.get(bridge)).clear();
            }
            return null;
        });
    }

    /** Consent as PrivacyProtocolFragment stores it, then the app's own init. */
    public static AppHarness consentedApp() {
        // The reset must come before the harness is created and consents, because consent runs the
        // app's init, which sets the bridge up again.
        freshProcess();
        AppHarness h = new AppHarness();
        h.consent();
        return h;
    }

    /** The web screen for a url, from the intent the app builds for it (WebActivity.createWebIntent, as for a push tap). */
    public BridgePage open(String url) {
        // The intent the app itself builds is started; follow then returns the activity it opened.
        harness.start(WebActivity.createWebIntent(harness.app, url));
        activity = harness.follow();
        webView = AppHarness.onMain(() -> find(activity.getWindow().getDecorView()));
        return this;
    }

    public static WebView find(View v) {
        // Depth-first search that returns the first WebView found, or null.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The engine loads the page: started, title, finished. */
    public void loaded(String title) {
        AppHarness.onMain(() -> {
            // The callbacks run in the engine's order: started, title, progress 100, finished. The
            // settle afterwards lets work they post run before the test continues.
            String url = shadowOf(webView).getLastLoadedUrl();
            shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
            shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
            shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
            return null;
        });
        AppHarness.settle(500);
    }

    /** The engine fails to load the main frame (connection refused) and finishes. */
    public void failed() {
        AppHarness.onMain(() -> {
            String url = shadowOf(webView).getLastLoadedUrl();
            shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
            // The error is reported for the main frame with ERROR_CONNECT, between started and
            // finished as the engine would report it.
            shadowOf(webView).getWebViewClient().onReceivedError(webView, request(url, true), new WebResourceError() {
                public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
                public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
            });
            shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
            return null;
        });
        AppHarness.settle(500);
    }

    /** A GET request of the engine. */
    public static WebResourceRequest request(String url, boolean mainFrame) {
        // A main-frame or sub-resource GET with no redirect, no gesture and no headers; a fresh
        // empty header map is returned each time.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /** The user follows a link in the page: true when the app takes it over. */
    public boolean link(String url) {
        // The client's answer is captured on the main thread, and the settle lets any screen it
        // starts come up.
        boolean taken = AppHarness.onMain(() ->
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(url, true)));
        AppHarness.settle(300);
        return taken;
    }

    /** The page answers the last evaluated script with this value. */
    public void answer(String value) {
        AppHarness.onMain(() -> {
            // Only the most recently evaluated script's callback is answered, so this must
            // directly follow the script the page is meant to reply to.
            shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
            return null;
        });
        AppHarness.settle(500);
    }

    /** The page script calls window.__<module>_android.call(module, payload); returns the decoded reply or null. */
    public JsonObject call(String module, String method, String apiParams) {
        // The last script before the call is compared with the one after. When nothing new was
        // evaluated the result is null, and so is a new reply whose text equals the previous last
        // script.
        String before = lastScript();
        Object bridge = shadowOf(webView).getJavascriptInterface("__" + module + "_android");
        if (bridge == null) throw new AssertionError("no bridge object for " + module);
        JsonObject payload = new JsonObject();
        payload.addProperty("method", method);
        // apiParams goes into the payload as a string holding JSON, not as a nested object, and is
        // left out entirely when null.
        if (apiParams != null) payload.addProperty("apiParams", apiParams);
        payload.addProperty("cbId", "cb_" + method);
        try {
            Method call = bridge.getClass().getMethod("call", String.class, String.class);
            // The bridge object's class may not be public, so access is forced before invoking.
            call.setAccessible(true);
            call.invoke(bridge, module, payload.toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        AppHarness.settle(500);
        String after = lastScript();
        // Only the last evaluated script is decoded, so when a call produces several replies this
        // returns the final one; replies returns them all.
        return after == null || after.equals(before) ? null : decode(after);
    }

    public String lastScript() {
        return AppHarness.onMain(() -> shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** Decodes javascript:__hybrid_callback("<base64>"). */
    public static JsonObject decode(String script) {
        // The base64 text lies between the first (" and the last "); it is decoded as UTF-8 JSON
        // and must be an object.
        int a = script.indexOf("(\""), b = script.lastIndexOf("\")");
        if (!script.startsWith("javascript:__hybrid_callback(") || a < 0) throw new AssertionError(script);
        String json = new String(Base64.decode(script.substring(a + 2, b), Base64.DEFAULT), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
