/*
 * Tests how page calls are routed and answered. The first test calls actions through the loaded
 * page and checks the lookup order: the app's extension table before the framework's. It also
 * checks the cbId echo and the codes for unknown actions and bad parameters, asserting that each
 * call yields exactly one reply. The second test reads both raw route configs and, by reflection,
 * checks that every configured action names a public no-argument controller method whose
 * @ActionKey equals the action. It also pins the total action count.
 */
package cn.raldelor.hybrid.core.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.hybrid.util.SystemUtils;

import cn.raldelor.hybrid.core.protocol.annotation.ActionKey;
import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.R;

import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** J12: page calls routed through the app's route tables, interceptors and controllers; the reply codes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = BridgePage.RecordingWebView.class)
public class BridgeCoreTest {

    /**
     * Fails unless the call produced exactly one reply, and puts the replies in the message so a
     * wrong count can be seen; it then returns that reply's code.
     */
    private static int code(List<JsonObject> replies) {
        assertEquals(String.valueOf(replies), 1, replies.size());
        return replies.get(0).get("errorCode").getAsInt();
    }

    @Test
    public void routesRepliesAndErrors() {
        AppHarness h = BridgePage.consentedApp();
        BridgePage p = new BridgePage(h).open(h.backend.baseUrl() + "page/home.html");
        p.loaded("首页");
        // the app's table (ext) is looked up first: its set_nav_bar_left knows type 2, the store switch
        assertEquals(0, code(p.replies("navigator", "set_nav_bar_left", "{\"type\":-1}")));
        p.call("navigator", "set_nav_bar_left", "{\"type\":2}");
        assertTrue(AppHarness.texts(p.activity.getWindow().getDecorView()).contains("换店"));
        // then the framework's table
        List<JsonObject> info = p.replies("util", "get_hybrid_info", null);
        assertEquals(0, code(info));
        assertEquals("mwboss", info.get(0).getAsJsonObject("data").get("appUrlScheme").getAsString());
        // cbId is echoed from the payload, which BridgePage builds as "cb_" plus the method.
        assertEquals("cb_get_hybrid_info", info.get(0).get("cbId").getAsString());
        // unknown action
        List<JsonObject> unknown = p.replies("util", "no_such_action", null);
        assertEquals(103, code(unknown));
        // The message names the module and action as module/action after a fixed prefix.
        assertEquals("native中不存在方法:util/no_such_action", unknown.get(0).get("errorMsg").getAsString());
        // bad params, typed wrong or not JSON at all: one reply, 102
        assertEquals(102, code(p.replies("storage", "set_storage", "{\"key\":[1]}")));
        assertEquals(102, code(p.replies("navigator", "set_nav_bar_center", "{\"title\":")));
        assertEquals(102, code(p.replies("util", "set_view_name", "[")));
    }

    /** Every action of both route tables reaches a public controller method whose @ActionKey is the action. */
    @Test
    public void everyConfiguredActionHasItsMethod() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int checked = 0;
        for (int res : new int[] {R.raw.mw_hybrid_config, R.raw.mw_hybrid_config_ext}) {
            // Each config has a "route" object mapping module names to entries with nv_module, a
            // controller class name, and func_route, a map from action to method name.
            JSONObject routes = new JSONObject(SystemUtils.readRawResource(app, res)).getJSONObject("route");
            for (Iterator<String> m = routes.keys(); m.hasNext(); ) {
                JSONObject module = routes.getJSONObject(m.next());
                Class<?> controller = Class.forName(module.getString("nv_module"));
                JSONObject funcs = module.getJSONObject("func_route");
                for (Iterator<String> a = funcs.keys(); a.hasNext(); checked++) {
                    String action = a.next();
                    // getMethod finds only public methods with no parameters, so a private method
                    // or one with arguments throws here. A method without @ActionKey gives a null
                    // key, which also fails the test.
                    ActionKey key = controller.getMethod(funcs.getString(action)).getAnnotation(ActionKey.class);
                    assertEquals(action, key.value());
                }
            }
        }
        // 69 actions across both tables; adding or removing a route changes this count, and the
        // test then fails until the count is updated.
        assertEquals(69, checked);
    }
}
