package app.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import cn.raldelor.hybrid.api.controller.BridgePage;
import cn.raldelor.mwboss.AppHarness;

/**
 * J22: ocr from a page. The OCR SDK stand-in grants no licence, so the token step fails and the camera screen is never
 * opened: the page gets 101 "token获取失败"; a refused camera permission is a cancel (105).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = BridgePage.Recording.class)
public class OcrHandlerTest {

    @Test
    public void tokenFailureAndRefusedCamera() throws Exception {
        BridgePage page = new BridgePage();
        shadowOf(page.harness.app).grantPermissions(Manifest.permission.CAMERA);
        JSONObject reply = page.reply(page.call("multimedia", "ocr", "{\"type\":1}"));
        assertEquals(101, reply.getInt("errorCode"));
        assertEquals("token获取失败", reply.getString("errorMsg"));
        assertNull("no camera screen without a token", shadowOf(page.harness.app).getNextStartedActivity());

        shadowOf(page.harness.app).denyPermissions(Manifest.permission.CAMERA);
        String cb = page.call("multimedia", "ocr", "{\"type\":1}");
        Intent prompt = shadowOf(page.harness.app).getNextStartedActivity();
        Activity check = page.harness.start(prompt);
        AppHarness.onMain(() -> {
            check.onRequestPermissionsResult(1024, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
            return null;
        });
        assertEquals(105, page.reply(cb).getInt("errorCode"));
    }
}
