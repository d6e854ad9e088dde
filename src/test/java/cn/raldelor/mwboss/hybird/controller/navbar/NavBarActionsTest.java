/*
 * Checks the navigator module, through which a loaded page hides and shows the top bar, fills its
 * center, right and left, takes over the back key and styles the status bar. Taps on the views the
 * app built come back to the page as scripts. The scripts are counted with scriptCount before a
 * tap and read with scriptsSince after it, each decoded to JSON. The RecordingWebView shadow is
 * installed for the whole class.
 */
package cn.raldelor.mwboss.hybird.controller.navbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import cn.raldelor.hybrid.core.protocol.BridgePage;
import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.R;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** J14: the page changes the top bar and the status bar, and hears the taps on its buttons. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = BridgePage.RecordingWebView.class)
public class NavBarActionsTest {

    private static View bar(BridgePage p) {
        return p.activity.findViewById(R.id.topbarLayout);
    }

    /** Taps the view and returns what the page received. */
    private static List<JsonObject> tap(BridgePage p, View view) {
        // Only scripts evaluated after this count are returned, so earlier events cannot be
        // mistaken for the tap's answer.
        int from = p.scriptCount();
        AppHarness.onMain(() -> view.performClick());
        AppHarness.settle(300);
        return p.scriptsSince(from);
    }

    private static View byText(View root, String text) {
        // Depth-first search for the first TextView whose text equals the string, or null.
        // contentEquals compares the CharSequence, so styled text matches too.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void barChangesAndTapsReply() {
        AppHarness h = BridgePage.consentedApp();
        BridgePage p = new BridgePage(h).open(h.backend.baseUrl() + "page/home.html");
        p.loaded("首页");
        p.call("navigator", "hide_nav_bar", null);
        // Hidden means the bar's bottom edge is at or above 0.
        assertTrue(AppHarness.onMain(() -> bar(p).getBottom()) <= 0);
        p.call("navigator", "show_nav_bar", null);
        // Shown again, the bar sits back at top 0.
        assertEquals(0, (int) AppHarness.onMain(() -> bar(p).getTop()));
        // center: title and an arrow whose taps answer the call
        p.call("navigator", "set_nav_bar_center", "{\"title\":\"门店\",\"icon\":1}");
        View title = AppHarness.onMain(() -> byText(bar(p), "门店"));
        ViewGroup center = (ViewGroup) title.getParent();
        // The arrow is the view right after the title in the same center group.
        View arrow = center.getChildAt(center.indexOfChild(title) + 1);
        List<JsonObject> arrowTap = tap(p, arrow);
        assertEquals("cb_set_nav_bar_center", arrowTap.get(0).get("cbId").getAsString());
        // right: a text button and a theme icon, each tap answers with its tag
        p.call("navigator", "set_nav_bar_right", "{\"buttons\":[{\"tag\":20,\"name\":\"完成\"}]}");
        List<JsonObject> done = tap(p, AppHarness.onMain(() -> byText(bar(p), "完成")));
        // The text button's tap carries its tag, 20, in data.
        assertEquals(20, done.get(0).getAsJsonObject("data").get("tag").getAsInt());
        // A button with tag 99 and no name is refused with errorCode 102.
        assertEquals(102, p.call("navigator", "set_nav_bar_right", "{\"buttons\":[{\"tag\":99}]}").get("errorCode").getAsInt());
        // left: the store switch, and a back button that hands back presses to the page
        p.call("navigator", "set_nav_bar_left_btntype", "{\"btntype\":2}");
        // btntype 2 puts a 换店 button on the left. Its tap answers cb_set_nav_bar_left_btntype.
        assertEquals("cb_set_nav_bar_left_btntype", tap(p, AppHarness.onMain(() -> byText(bar(p), "换店"))).get(0).get("cbId").getAsString());
        // With defaultAction false, a back press goes to the page as cb_set_nav_bar_left instead
        // of closing the screen, so the activity stays open.
        p.call("navigator", "set_nav_bar_left", "{\"type\":0,\"defaultAction\":false}");
        int from = p.scriptCount();
        AppHarness.onMain(() -> {
            p.activity.onBackPressed();
            return null;
        });
        AppHarness.settle(300);
        assertEquals("cb_set_nav_bar_left", p.scriptsSince(from).get(0).get("cbId").getAsString());
        assertTrue(!p.activity.isFinishing());
        // status bar
        p.call("navigator", "set_status_bar_style", "{\"style\":0}");
        // style 0 gives a transparent status bar with the light status bar flag set.
        assertEquals(Color.TRANSPARENT, (int) AppHarness.onMain(() -> p.activity.getWindow().getStatusBarColor()));
        assertTrue(AppHarness.onMain(() -> (p.activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0));
        p.call("navigator", "fixed_status_bar_position", "{\"position\":1}");
        // After the status bar position is fixed, safe_area_inset succeeds and reports a top
        // inset.
        JsonObject inset = p.call("navigator", "safe_area_inset", null);
        assertEquals(0, inset.get("errorCode").getAsInt());
        assertTrue(inset.getAsJsonObject("data").has("top"));
    }
}
