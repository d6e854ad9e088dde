/*
 * Lets a test drive one app web page. The constructor consents, clears the recorded scripts and
 * opens the page through the protocol-package BridgePage. call invokes the module's injected
 * JavaScript interface by reflection, as page script would. replies and reply read the app's
 * answers back out of the scripts recorded by Recording. Because scripts is one static list, the
 * constructor clears it so replies see only the current page's scripts; serial keeps each call's
 * cbId unique within a page.
 */
package cn.raldelor.hybrid.api.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import cn.raldelor.mwboss.AppHarness;

/**
 * A web page of the app as a test drives it: the app initialised as after consent, WebActivity opened by the protocol
 * BridgePage (the app's own web intent), the bridge object HybridBridge injected into the page's WebView called as page script
 * calls it, and the replies read from what the app evaluates in that WebView. Tests using it add {@code @Config(shadows = BridgePage.Recording.class)}.
 */
public class BridgePage {

    /** Records every script the app evaluates (ShadowWebView keeps only the last one). */
    @Implements(WebView.class)
    public static class Recording extends ShadowWebView {
        /**
         * Static and shared by every WebView. Each access synchronizes on the list itself because
         * evaluation and reading can happen on different threads.
         */
        public static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            synchronized (scripts) {
                scripts.add(script);
            }
            // super keeps ShadowWebView's own handling of the script and the callback.
            super.evaluateJavascript(script, callback);
        }
    }

    public final AppHarness harness = new AppHarness();
    public final Activity activity;
    public final WebView webView;
    private int serial;

    public BridgePage() {
        this("page/home.html");
    }

    public BridgePage(String page) {
        harness.consent();
        synchronized (Recording.scripts) {
            Recording.scripts.clear();
        }
        cn.raldelor.hybrid.core.protocol.BridgePage opened =
                new cn.raldelor.hybrid.core.protocol.BridgePage(harness).open(harness.backend.baseUrl() + page);
        activity = opened.activity;
        webView = opened.webView;
    }

    /** What page script does: window.__module_android.call(module, payload), from the WebView's bridge thread. Returns cbId. */
    public String call(String module, String method, String apiParams) throws Exception {
        // The first call on a page gets cb1, the next cb2, and so on; replies are matched by this
        // id.
        String cbId = "cb" + (++serial);
        JSONObject payload = new JSONObject().put("method", method).put("cbId", cbId);
        // apiParams is sent as a JSON string, not a nested object. For example, call("multimedia",
        // "ocr", "{\"type\":1}") sends method ocr, cbId cb1 and apiParams holding the text
        // {"type":1}. A null leaves the key out.
        if (apiParams != null) payload.put("apiParams", apiParams);
        // The interface name is built from the module: multimedia looks up __multimedia_android.
        Object bridge = shadowOf(webView).getJavascriptInterface("__" + module + "_android");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // getMethod finds only public methods, but the interface's class may not be public, so the
        // reflective invoke needs setAccessible.
        call.setAccessible(true);
        call.invoke(bridge, module, payload.toString());
        // The settle lets the work that the call started run before cbId is returned; later
        // replies are picked up by reply's polling.
        AppHarness.settle(500);
        return cbId;
    }

    /** Answers the system prompt of the permission screen the app started last, as the user would. */
    public Activity answerPrompt(String[] permissions, int... results) {
        // Throws if the app started no screen. The result is delivered under request code 1024,
        // which has to match the code the permission screen asked with.
        Activity prompt = harness.start(shadowOf(harness.app).getNextStartedActivity());
        AppHarness.onMain(() -> {
            prompt.onRequestPermissionsResult(1024, permissions, results);
            return null;
        });
        return prompt;
    }

    /** The replies the page got for this call, in order. */
    public List<JSONObject> replies(String cbId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        List<String> scripts;
        synchronized (Recording.scripts) {
            scripts = new ArrayList<>(Recording.scripts);
        }
        for (String script : scripts) {
            // Only callback scripts are decoded; any other evaluated script is skipped.
            if (!script.startsWith("javascript:__hybrid_callback(\"")) continue;
            JSONObject json = new JSONObject(cn.raldelor.hybrid.core.protocol.BridgePage.decode(script).toString());
            if (cbId.equals(json.optString("cbId"))) out.add(json);
        }
        return out;
    }

    /** The last reply for this call, waiting up to about ten seconds of app time for one. */
    public JSONObject reply(String cbId) throws Exception {
        // Up to 40 rounds of 250 ms, about 10 s, stopping at the first reply. With none, the
        // result is null.
        for (int i = 0; i < 40 && replies(cbId).isEmpty(); i++) AppHarness.settle(250);
        List<JSONObject> all = replies(cbId);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }
}
