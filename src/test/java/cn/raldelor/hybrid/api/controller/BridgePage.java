package cn.raldelor.hybrid.api.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.activity.WebActivity;
import cn.raldelor.mwboss.app.AppInitializer;
import cn.raldelor.mwboss.util.DialogUtils.SharedPrefs;

/**
 * A web page of the app as a test drives it: the app initialised as after consent, WebActivity started through the app's own
 * launchUrl, the bridge object HybridBridge injected into the page's WebView called as page script calls it, and the replies
 * read from what the app evaluates in that WebView. Tests using it add {@code @Config(shadows = BridgePage.Recording.class)}.
 */
public class BridgePage {

    /** Records every script the app evaluates (ShadowWebView keeps only the last one). */
    @Implements(WebView.class)
    public static class Recording extends ShadowWebView {
        public static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            synchronized (scripts) {
                scripts.add(script);
            }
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
        SharedPrefs.get(harness.app, "protocol_dialog.sp").edit()
                .putLong("protocol_last_agree_time.key", System.currentTimeMillis()).commit();
        AppHarness.onMain(() -> {
            new AppInitializer(harness.app).init();
            return null;
        });
        synchronized (Recording.scripts) {
            Recording.scripts.clear();
        }
        // the intent the app builds for a link it opens (PushHelper)
        harness.start(WebActivity.createWebIntent(harness.app, harness.backend.baseUrl() + page));
        activity = harness.follow();
        webView = AppHarness.onMain(() -> find(activity.getWindow().getDecorView()));
    }

    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What page script does: window.__module_android.call(module, payload), from the WebView's bridge thread. Returns cbId. */
    public String call(String module, String method, String apiParams) throws Exception {
        String cbId = "cb" + (++serial);
        JSONObject payload = new JSONObject().put("method", method).put("cbId", cbId);
        if (apiParams != null) payload.put("apiParams", apiParams);
        Object bridge = shadowOf(webView).getJavascriptInterface("__" + module + "_android");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, module, payload.toString());
        AppHarness.settle(500);
        return cbId;
    }

    /** Answers the system prompt of the permission screen the app started last, as the user would. */
    public Activity answerPrompt(String[] permissions, int... results) {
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
            int start = script.indexOf("(\"");
            if (!script.startsWith("javascript:__hybrid_callback(\"") || start < 0) continue;
            String b64 = script.substring(start + 2, script.lastIndexOf("\")"));
            JSONObject json = new JSONObject(new String(Base64.decode(b64, Base64.DEFAULT), StandardCharsets.UTF_8));
            if (cbId.equals(json.optString("cbId"))) out.add(json);
        }
        return out;
    }

    /** The last reply for this call, waiting up to about ten seconds of app time for one. */
    public JSONObject reply(String cbId) throws Exception {
        for (int i = 0; i < 40 && replies(cbId).isEmpty(); i++) AppHarness.settle(250);
        List<JSONObject> all = replies(cbId);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }
}
