/*
 * Tests the page and info actions a page in WebActivity can call. One test goes through loading
 * views, the keep-screen-on flag, jumps to the main screen's tabs, starting another app, and a
 * second shared web screen. On that screen it checks the top bar buttons, the jump back to a named
 * view and back_to_last. The other test checks the app, hybrid and network info replies. Screens
 * started by an action are read from the shadow application's started-activity queue. The second
 * screen is wrapped in a BridgePage by hand because it is not opened through open.
 */
package cn.raldelor.hybrid.api.controller.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import cn.raldelor.hybrid.core.protocol.BridgePage;
import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.activity.MainActivity_;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** J15 page actions and J16 info actions, called by a page in WebActivity. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PageActionsTest {

    /**
     * Reads the loading view's visibility on the main thread; a missing view counts as not shown.
     */
    private static boolean loadingShown(BridgePage p) {
        return AppHarness.onMain(() -> {
            View v = p.activity.findViewById(R.id.commonLoadingView);
            return v != null && v.isShown();
        });
    }

    /**
     * Counts visible ImageButtons anywhere under the view, the view itself included.
     */
    private static int buttons(View v) {
        int n = v instanceof android.widget.ImageButton && v.isShown() ? 1 : 0;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) n += buttons(((android.view.ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    @Test
    public void pageActionsAct() {
        AppHarness h = BridgePage.consentedApp();
        String home = h.backend.baseUrl() + "page/home.html";
        BridgePage p = new BridgePage(h).open(home);
        p.loaded("首页");
        p.call("ui", "show_loading", null);
        assertTrue(loadingShown(p));
        p.call("ui", "hide_loading", null);
        assertFalse(loadingShown(p));
        assertEquals(0, p.call("util", "keep_screen_on", "{\"keepOn\":true}").get("errorCode").getAsInt());
        // The keepOn flag must reach the activity window as FLAG_KEEP_SCREEN_ON.
        assertTrue((p.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // tabs of the main screen
        p.call("util", "jump_to_tabbar", "{\"index\":1}");
        // Tab index 1 starts MainActivity_; index 4 is outside the accepted tabs and gets 102.
        Intent tab = shadowOf(h.app).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), tab.getComponent().getClassName());
        assertEquals(102, p.call("util", "jump_to_tabbar", "{\"index\":4}").get("errorCode").getAsInt());
        p.call("util", "jump_to_bottom_nav", "{\"tabIndex\":0}");
        assertNotNull(shadowOf(h.app).getNextStartedActivity());
        p.call("util", "jump_to_home", null);
        assertNotNull(shadowOf(h.app).getNextStartedActivity());
        // another app, or its market page; neither there: 107
        p.call("util", "startup_other_app", "{\"url\":\"alipays://platformapi\",\"packageName\":\"com.eg.android.AlipayGphone\"}");
        // The target app's URL is started as the intent data, here without any market page.
        assertEquals("alipays://platformapi", shadowOf(h.app).getNextStartedActivity().getDataString());
        // a page with a share button, named, and a way back to it
        assertEquals(0, p.call("util", "set_view_name", "{\"name\":\"home\"}").get("errorCode").getAsInt());
        String mine = h.backend.baseUrl() + "page/mine.html";
        JsonObject jump = p.call("util", "jump_web_with_share",
                "{\"url\":\"" + mine + "\",\"link\":\"" + mine + "\",\"title\":\"我的\",\"content\":\"店铺\",\"img\":\"" + h.backend.baseUrl() + "img/64x64/ff6600.png\"}");
        assertEquals(0, jump.get("errorCode").getAsInt());
        // The share jump starts a new web screen; follow returns that started activity.
        Activity shared = h.follow();
        BridgePage second = new BridgePage(h);
        second.activity = shared;
        // The new screen's WebView is found on the main thread and must have loaded the jumped-to
        // url.
        second.webView = AppHarness.onMain(() -> BridgePage.find(shared.getWindow().getDecorView()));
        assertEquals(mine, shadowOf(second.webView).getLastLoadedUrl());
        second.loaded("我的");
        // The first screen has only a back button, while the screen opened with share details also
        // has a share button.
        assertEquals(1, buttons(p.activity.findViewById(R.id.topbarLayout))); // back
        assertEquals(2, buttons(shared.findViewById(R.id.topbarLayout))); // back and share
        assertEquals(107, second.call("util", "jump_to_previous_view", "{\"name\":\"nowhere\"}").get("errorCode").getAsInt());
        // Jumping back to "home" produces no new script in the second page, so call returns null;
        // it finishes the second screen and leaves the first one open.
        assertNull(second.call("util", "jump_to_previous_view", "{\"name\":\"home\"}"));
        assertTrue(shared.isFinishing());
        assertFalse(p.activity.isFinishing());
        // back_to_last replies 0 and finishes the screen it was called from.
        assertEquals(0, p.call("util", "back_to_last", null).get("errorCode").getAsInt());
        assertTrue(p.activity.isFinishing());
    }

    @Test
    public void infoActionsAnswer() {
        AppHarness h = BridgePage.consentedApp();
        BridgePage p = new BridgePage(h).open(h.backend.baseUrl() + "page/home.html");
        p.loaded("首页");
        JsonObject app = p.call("util", "get_app_info", null).getAsJsonObject("data");
        assertEquals("Android", app.get("platform").getAsString());
        // The os value is the fixed prefix "Android" followed directly by the running release,
        // with no separator.
        assertEquals("Android" + android.os.Build.VERSION.RELEASE, app.get("os").getAsString());
        assertEquals("0.1.21-r3", app.get("hybridVersion").getAsString());
        assertFalse(app.get("deviceid").getAsString().isEmpty());
        assertTrue(app.get("statusBarHeight").getAsInt() > 0);
        JsonObject hybrid = p.call("util", "get_hybrid_info", null).getAsJsonObject("data");
        assertEquals("mwboss", hybrid.get("appUrlScheme").getAsString());
        JsonObject net = p.call("util", "get_network_status", null).getAsJsonObject("data");
        // The network reply reflects the test environment's default network, which counts as
        // connected with a non-empty type.
        assertTrue(net.get("isConnected").getAsBoolean());
        assertFalse(net.get("netType").getAsString().isEmpty());
    }
}
