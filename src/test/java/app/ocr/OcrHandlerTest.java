/*
 * Drives the page's multimedia.ocr action twice through BridgePage. With the camera granted, the
 * reply is error 101 and no activity is started. With the camera refused at the permission prompt,
 * the reply is a cancel.
 */
package app.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import cn.raldelor.hybrid.api.controller.BridgePage;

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
        // getNextStartedActivity also removes what it returns, so the next screen answerPrompt
        // takes is the permission screen started by the second call.
        assertNull("no camera screen without a token", shadowOf(page.harness.app).getNextStartedActivity());

        shadowOf(page.harness.app).denyPermissions(Manifest.permission.CAMERA);
        String cb = page.call("multimedia", "ocr", "{\"type\":1}");
        // -1 is PackageManager.PERMISSION_DENIED, the refusal the app has to turn into errorCode
        // 105.
        page.answerPrompt(new String[]{Manifest.permission.CAMERA}, -1);
        assertEquals(105, page.reply(cb).getInt("errorCode"));
    }
}
