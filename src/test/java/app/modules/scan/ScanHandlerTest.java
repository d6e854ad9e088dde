/*
 * Calls the "multimedia"/"scanning" action from a recorded BridgePage three times, with CAMERA
 * already granted. The first call passes two bottom items and opens ScanActivity; it then feeds a
 * decoded code to ScanView's private scanListener by reflection. The reply carries errorCode 0 and
 * the code, and the activity is finishing. The second call taps the second item's title and
 * expects an empty code with index 1, and a list that shows both items. The third call passes no
 * items, presses Back and expects errorCode 105.
 */
package app.modules.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import cn.raldelor.hybrid.api.controller.BridgePage;
import cn.raldelor.lib.scan.ScanActivity;
import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.R;
import me.devilsen.czxing.code.BarcodeFormat;
import me.devilsen.czxing.view.ScanListener;
import me.devilsen.czxing.view.ScanView;

/** J21: scanning from a page: ScanHandler opens ScanActivity; a code, a bottom item or Back comes back to the page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = BridgePage.Recording.class)
public class ScanHandlerTest {

    /**
     * Takes the next activity the app started, checks that it targets ScanActivity, and starts it
     * through the harness so the test holds the live instance.
     */
    private static ScanActivity open(BridgePage page) {
        Intent intent = shadowOf(page.harness.app).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), intent.getComponent().getClassName());
        return page.harness.start(intent);
    }

    @Test
    public void scannedCodeItemAndBackReachThePage() throws Exception {
        BridgePage page = new BridgePage();
        // Granted before any call, so the scan screen can open without a permission step in
        // between.
        shadowOf(page.harness.app).grantPermissions(Manifest.permission.CAMERA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 bitmap compressed to PNG and base64-encoded with no line breaks gives a data URI
        // that both items use as their icon.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String icon = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        String items = "{\"items\":[{\"icon\":\"" + icon + "\",\"title\":\"相册\"},{\"icon\":\"" + icon + "\",\"title\":\"手动输入\"}]}";

        String cb = page.call("multimedia", "scanning", items);
        ScanActivity scan = open(page);
        // the camera decoder found a code: it hands it to the view's listener
        Field listener = ScanView.class.getDeclaredField("scanListener");
        listener.setAccessible(true);
        AppHarness.onMain(() -> {
            ((ScanListener) listener.get(scan.findViewById(R.id.scanView))).onScanSuccess("6901234567892", BarcodeFormat.QR_CODE);
            return null;
        });
        JSONObject reply = page.reply(cb);
        assertEquals(0, reply.getInt("errorCode"));
        assertEquals("6901234567892", reply.getJSONObject("data").getString("code"));
        assertTrue(scan.isFinishing());

        cb = page.call("multimedia", "scanning", items);
        ScanActivity second = open(page);
        assertTrue(page.harness.tap("手动输入"));
        // Gives the posted work 300 ms to run before the reply is read.
        AppHarness.settle(300);
        reply = page.reply(cb);
        assertEquals("", reply.getJSONObject("data").getString("code"));
        // The index is zero-based, so the second of the two items gives 1.
        assertEquals(1, reply.getJSONObject("data").getInt("index"));
        // The adapter count of 2 matches the two items passed in the call.
        assertEquals(2, ((RecyclerView) second.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        cb = page.call("multimedia", "scanning", "{}");
        ScanActivity third = open(page);
        AppHarness.onMain(() -> {
            third.onBackPressed();
            return null;
        });
        // Leaving with Back without a code gives 105.
        assertEquals(105, page.reply(cb).getInt("errorCode"));
    }
}
