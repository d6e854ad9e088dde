/*
 * Tests the page-facing key-value storage and the web resource cache by driving real bridge calls
 * from a loaded web page. It round-trips one value and checks the size report. It then walks the
 * per-item and total limits, including the exact point where the total fills up, and finally
 * checks the empty cache report. Each step starts from a cleared store, so earlier data never
 * shifts the size numbers.
 */
package cn.raldelor.hybrid.api.controller.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.raldelor.hybrid.core.protocol.BridgePage;
import cn.raldelor.mwboss.AppHarness;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** J13: the page's key-value storage and the web resource cache actions. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StorageActionsTest {

    /**
     * Builds the set_storage parameters as JSON text; the bridge receives them as a string inside
     * the payload, not as a nested object.
     */
    private static String set(String key, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("data", data);
        return o.toString();
    }

    /**
     * A string of n 'x' characters, so its stored size is exactly n.
     */
    private static String repeat(int n) {
        char[] c = new char[n];
        Arrays.fill(c, 'x');
        return new String(c);
    }

    @Test
    public void storageKeepsValuesWithinLimits() {
        // A fresh bridge and consented app each time; the clear_storage call below also removes
        // values left over from other tests.
        AppHarness h = BridgePage.consentedApp();
        BridgePage p = new BridgePage(h).open(h.backend.baseUrl() + "page/home.html");
        p.loaded("首页");
        p.call("storage", "clear_storage", null);
        assertEquals(0, p.call("storage", "set_storage", set("shop", "{\"id\":7}")).get("errorCode").getAsInt());
        assertEquals("{\"id\":7}", p.call("storage", "get_storage", "{\"key\":\"shop\"}").getAsJsonObject("data").get("data").getAsString());
        JsonObject info = p.call("storage", "get_storage_info", null).getAsJsonObject("data");
        assertEquals("[\"shop\"]", info.get("keys").toString());
        // Only the data is counted, not the key: the eight characters of {"id":7} give 8, and
        // "shop" adds nothing.
        assertEquals(8, info.get("currentSize").getAsInt());
        assertEquals(4 * 1024 * 1024, info.get("limitSize").getAsInt());
        assertEquals(0, p.call("storage", "remove_storage", "{\"key\":\"shop\"}").get("errorCode").getAsInt());
        assertFalse(p.call("storage", "get_storage", "{\"key\":\"shop\"}").has("data"));
        // limits: 32 KB an item, 4 MB in all; an empty key or data is a bad parameter
        assertEquals("-1key不能为空", p.call("storage", "set_storage", set("", "1")).get("errorMsg").getAsString());
        assertEquals("data数据不能为空", p.call("storage", "set_storage", set("k", "")).get("errorMsg").getAsString());
        // Exactly 32 * 1024 = 32768 characters is still accepted; the next line shows one more is
        // refused.
        assertEquals(0, p.call("storage", "set_storage", set("item", repeat(32 * 1024))).get("errorCode").getAsInt());
        assertEquals("-2单次存储数据大于32k", p.call("storage", "set_storage", set("big", repeat(32 * 1024 + 1))).get("errorMsg").getAsString());
        // With "item" this makes 128 values of 32768 characters, 4194304 in all, which is exactly
        // the 4 * 1024 * 1024 limit and still accepted.
        for (int i = 0; i < 127; i++) {
            p.call("storage", "set_storage", set("k" + i, repeat(32 * 1024)));
        }
        // One more character brings the total to 4194305, over the limit, so this write fails with
        // code 101.
        JsonObject full = p.call("storage", "set_storage", set("last", "x"));
        assertEquals(101, full.get("errorCode").getAsInt());
        assertEquals("-3总存储数据大于4M", full.get("errorMsg").getAsString());
        p.call("storage", "clear_storage", null);
        assertEquals(0, p.call("storage", "get_storage_info", null).getAsJsonObject("data").get("currentSize").getAsInt());
        // the web resource cache as the page sees it
        assertEquals(0, p.call("storage", "web_resource_cache_clear", null).get("errorCode").getAsInt());
        JsonObject cache = p.call("storage", "web_resource_cache_info", null).getAsJsonObject("data");
        assertEquals(0, cache.get("size").getAsInt());
        assertEquals("[]", cache.get("subPaths").toString());
    }
}
