/*
 * Checks the page's get_location call on the location module. It answers errorCode 107 while
 * LocationManager has no last known fix. Once Robolectric's shadow holds a GPS fix, it returns
 * that fix in the asked coordinate type. After the location permissions are denied at the prompt,
 * it answers 108. BridgePage makes each call, returns its callback id, and reads the reply for
 * that id, with its Recording shadow installed for the class.
 */
package cn.raldelor.mwboss.hybird.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import cn.raldelor.hybrid.api.controller.BridgePage;

/** J24: get_location from a page through LocationProvider, PermissionHelper and the Baidu location stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = BridgePage.Recording.class)
public class LocationProviderTest {

    /**
     * Fine and coarse location, always granted or denied together.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void fixConvertedAsAskedNoFixAndDenied() throws Exception {
        BridgePage page = new BridgePage();
        LocationManager manager = (LocationManager) page.harness.app.getSystemService(Context.LOCATION_SERVICE);
        // Granting up front means the first calls run without a permission prompt.
        shadowOf(page.harness.app).grantPermissions(LOCATION);
        // no fix yet
        assertEquals(107, page.reply(page.call("location", "get_location", "{\"coordType\":2}")).getInt("errorCode"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // coordType 2 returns the fix exactly as set, within 1e-9.
        JSONObject bd09 = page.reply(page.call("location", "get_location", "{\"coordType\":2}")).getJSONObject("data");
        assertEquals(39.915, bd09.getDouble("latitude"), 1e-9);
        assertEquals(116.404, bd09.getDouble("longitude"), 1e-9);
        // BD-09 → GCJ-02 (x_pi = π·3000/180)
        JSONObject gcj02 = page.reply(page.call("location", "get_location", "{\"coordType\":1,\"useLocal\":true}")).getJSONObject("data");
        assertEquals(39.908656739576, gcj02.getDouble("latitude"), 1e-9);
        assertEquals(116.397627291193, gcj02.getDouble("longitude"), 1e-9);

        shadowOf(page.harness.app).denyPermissions(LOCATION);
        String cb = page.call("location", "get_location", "{\"coordType\":2}");
        // The prompt is answered with -1, PackageManager.PERMISSION_DENIED, for both permissions,
        // and the pending call then replies 108.
        page.answerPrompt(LOCATION, -1, -1);
        assertEquals(108, page.reply(cb).getInt("errorCode"));
    }
}
