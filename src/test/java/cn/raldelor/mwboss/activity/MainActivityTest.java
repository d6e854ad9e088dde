package cn.raldelor.mwboss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.fragment.GeneratedMainTabFragment;

import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.base.ConfigHelper;
import cn.raldelor.mwboss.bean.ConfigBean;
import cn.raldelor.mwboss.bean.UserBean2;
import cn.raldelor.mwboss.util.UserCache;
import cn.raldelor.mwboss.view.FragmentTabHost;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** J2: the main screen's tabs from the stand-in's config, and the checks it runs at start. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class MainActivityTest {

    private final AppHarness h = new AppHarness();

    /**
     * The tabSelected extra picks the tab that starts selected, counted from 0.
     */
    private Activity startMain(int tab) {
        h.consent();
        h.start(new Intent(h.app, MainActivity_.class).putExtra("tabSelected", tab));
        return h.follow();
    }

    @Test
    public void tabsComeFromTheConfigAndTheSelectedTabHostsItsPage() {
        Activity main = startMain(1);
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        AppHarness.onMain(() -> {
            TextView home = tabs.getChildTabViewAt(0).findViewById(R.id.textview);
            TextView mine = tabs.getChildTabViewAt(1).findViewById(R.id.textview);
            assertEquals("首页", home.getText().toString());
            assertEquals("我的", mine.getText().toString());
            // The unselected tab is drawn in 0xFF999999 and the selected one in 0xFFFF6600.
            assertEquals(0xFF999999, home.getCurrentTextColor());
            assertEquals(0xFFFF6600, mine.getCurrentTextColor());
            assertNotNull(((ImageView) tabs.getChildTabViewAt(1).findViewById(R.id.imageview)).getDrawable());
            FragmentTabHost host = main.findViewById(R.id.tabHost);
            assertEquals(1, host.getCurrentTab());
            Fragment page = host.getCurrentFragment();
            assertTrue(page instanceof GeneratedMainTabFragment);
            // The fragment takes its page URL from its arguments and loads that URL into its
            // WebView.
            assertEquals(h.backend.baseUrl() + "page/mine.html", page.getArguments().getString("url"));
            android.webkit.WebView web = page.getView().findViewById(R.id.webView);
            assertEquals(h.backend.baseUrl() + "page/mine.html", shadowOf(web).getLastLoadedUrl());
            // The top bar's first child holds the bar, and the divider is its last child.
            android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) page.getView().findViewById(R.id.topbarLayout)).getChildAt(0);
            assertEquals(1, bar.getChildAt(bar.getChildCount() - 1).getHeight()); // the top bar's divider shows on the main screen
            return null;
        });
        // Some tracking event sent at start carries "start".
        assertTrue(h.backend.tracks().stream().anyMatch(t -> t.contains("\"start\"")));
    }

    @Test
    public void aConfigFailureShowsTheRetryDialogAndRetryAsksAgain() throws Exception {
        int deadPort;
        // Binds a free port and closes it at once, leaving a local port where nothing listens, so
        // the config request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        ConfigBean config = ConfigHelper.getConfig(h.app);
        config.setApiPro("127.0.0.1:" + deadPort + "/");
        ConfigHelper.saveConfig(h.app, config);
        startMain(0);
        // The newest root is the dialog shown over the activity.
        List<String> texts = AppHarness.texts(h.roots().get(h.roots().size() - 1));
        assertTrue(texts.toString(), texts.contains("网络请求失败，请重试"));
        // The count from before the retry, so a second failure must add a dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        assertTrue(h.tap("重试"));
        AppHarness.settle(3000);
        assertTrue(ShadowDialog.getShownDialogs().size() > shown);
        assertTrue(AppHarness.texts(h.roots().get(h.roots().size() - 1)).contains("网络请求失败，请重试"));
    }

    /** Signs in on the stand-in as an earlier SMS login did, and caches the user as the login screen does. */
    private void loggedIn(String mobile) throws Exception {
        post("bossUser.sendCaptcha", "{\"mobile\":\"" + mobile + "\"}");
        String reply = post("v2/bossUser/account/login",
                "{\"mobile\":\"" + mobile + "\",\"captcha\":\"" + h.backend.lastCode(mobile) + "\"}");
        JsonObject data = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
        // The reply's data object is cached as the user, as a login would leave it.
        UserCache.saveUser(h.app, new Gson().fromJson(data, UserBean2.class));
    }

    private String post(String api, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(h.backend.baseUrl() + "api/" + api).openConnection();
        // setDoOutput makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes the whole stream a single token; an empty body would make
            // next() throw NoSuchElementException.
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void aLoggedInUserGetsTheHomeDialogWhoseImageOpensItsPage() throws Exception {
        loggedIn("13900000001");
        startMain(0);
        android.app.Dialog home = null;
        // Waits at most 40 × 250 ms = 10 s.
        for (int i = 0; i < 40 && home == null; i++) { // it shows once its picture has come in
            AppHarness.settle(250);
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                // Keeps the last showing dialog that contains the home image.
                if (d.isShowing() && d.findViewById(R.id.iv_home_dialog_image) != null) home = d;
            }
        }
        assertNotNull("home dialog shown", home);
        assertTrue(UserCache.isLoggedIn(h.app));
        android.app.Dialog shown = home;
        AppHarness.onMain(() -> shown.findViewById(R.id.iv_home_dialog_image).performClick());
        Activity page = h.follow();
        assertTrue(page instanceof WebActivity_);
        // Opening the page also dismisses the dialog.
        assertFalse(shown.isShowing());
    }

    @Test
    public void backTwiceClosesTheApp() {
        h.consent();
        h.start(h.launcher());
        Activity main = h.follow();
        assertTrue(main instanceof MainActivity_);
        // Two volume keys, a Back, then -1. The -1 triggers the checks and is then replaced by a
        // second Back, so four key presses are sent in all.
        for (int key : new int[] {KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_BACK, -1}) {
            if (key < 0) {
                // the volume keys and the first Back leave the app open (the second Back must come within 2 s)
                assertFalse(main.isFinishing());
                assertEquals(null, shadowOf(h.app).peekNextStartedActivity());
                key = KeyEvent.KEYCODE_BACK;
            }
            int code = key;
            // A non-short-circuit | dispatches the UP event even when DOWN reports it handled.
            AppHarness.onMain(() -> main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code))
                    | main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code)));
        }
        assertEquals(null, h.follow());
    }

    @Test
    public void anExpiredTokenLogsOut() {
        UserBean2 user = new UserBean2();
        user.setMobile("13800000000");
        user.setToken("token-the-server-never-issued");
        UserCache.saveUser(h.app, user);
        assertTrue(UserCache.isLoggedIn(h.app));
        startMain(0);
        assertFalse(UserCache.isLoggedIn(h.app));
    }
}
