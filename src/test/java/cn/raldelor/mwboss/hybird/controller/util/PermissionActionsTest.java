/*
 * Drives the bridge's permission actions the way a page would: BridgePage.call sends an action
 * with JSON params and returns a callback id, and reply reads the JSON answer (errorCode plus
 * data) for that id. Where an action needs the user, answerPrompt starts the
 * PermissionCheckActivity the call launched and feeds it a camera result. settingsStarted takes
 * the next started activity and requires it to be this app's details settings screen. Grants and
 * rationale flags live on the shared application and package manager shadows, so each step sets
 * them before the call that reads them.
 */
package cn.raldelor.mwboss.hybird.controller.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;

import cn.raldelor.hybrid.api.controller.BridgePage;
import cn.raldelor.hybrid.core.util.permission.PermissionCheckActivity;
import cn.raldelor.mwboss.AppHarness;

/** J18: the permission actions a page calls (UtilController and ExtUtilController). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = BridgePage.Recording.class)
public class PermissionActionsTest {

    /**
     * The only permission answerPrompt grants or denies; the page asks for it by the name camera.
     */
    private static final String CAMERA = Manifest.permission.CAMERA;

    /**
     * Shadow of the running application, fetched each time; grants, denials and the latest popup
     * window are recorded on it.
     */
    private static ShadowApplication app() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Answers the system prompt that PermissionCheckActivity shows, as the user would. */
    private static void answerPrompt(BridgePage page, boolean grant, boolean askAgain) {
        // Consumes the next started activity, so it must run right after the action that launched
        // the check screen, or an earlier start is taken instead.
        Activity check = page.harness.start(shadowOf(page.harness.app).getNextStartedActivity());
        assertTrue(check instanceof PermissionCheckActivity);
        // Grant state and the rationale flag are set before the result is delivered. A denial with
        // askAgain false is how the second test reaches the never-ask-again branch.
        if (grant) app().grantPermissions(CAMERA); else app().denyPermissions(CAMERA);
        shadowOf(page.harness.app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, askAgain);
        AppHarness.onMain(() -> {
            // Request code 1024 is the one passed to the check screen here; a grant maps to
            // PERMISSION_GRANTED (0) and a denial to PERMISSION_DENIED (-1). It is delivered on
            // the main thread through onMain.
            check.onRequestPermissionsResult(1024, new String[]{CAMERA}, new int[]{grant ? 0 : -1});
            return null;
        });
    }

    /**
     * The expected data is a package: URI built from this app's package name; the intent is
     * returned so a test can later deliver a result for it.
     */
    private static Intent settingsStarted(BridgePage page) {
        Intent intent = shadowOf(page.harness.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + page.harness.app.getPackageName(), intent.getDataString());
        return intent;
    }

    @Test
    public void pageReadsAndRequestsPermissions() throws Exception {
        BridgePage page = new BridgePage();
        // Only RECORD_AUDIO is granted, so the list below reads microphone true and location
        // false, in the order requested.
        app().grantPermissions(Manifest.permission.RECORD_AUDIO);
        JSONObject state = page.reply(page.call("util", "get_permission_state", "{\"permissions\":[\"microphone\",\"location\"]}"));
        assertEquals(0, state.getInt("errorCode"));
        assertEquals("[{\"permission\":\"microphone\",\"granted\":true},{\"permission\":\"location\",\"granted\":false}]",
                state.getJSONObject("data").getJSONArray("list").toString());

        // Result 1 follows the RECORD_AUDIO grant above; the third test shows type 2 also tracks
        // that grant on return from settings.
        JSONObject check = page.reply(page.call("util", "check_permission_access", "{\"type\":2}"));
        assertEquals(1, check.getJSONObject("data").getInt("result"));

        // request_permission answers later: call returns the callback id at once, and the reply is
        // read only after the prompt is answered. On a first request a tip popup shows while the
        // prompt is up and is dismissed once it is answered.
        String cb = page.call("util", "request_permission", "{\"permission\":\"camera\"}");
        assertNotNull("tip popup on the first request", app().getLatestPopupWindow());
        assertTrue(app().getLatestPopupWindow().isShowing());
        answerPrompt(page, true, false);
        assertEquals(1, page.reply(cb).getJSONObject("data").getInt("result"));
        assertTrue(!app().getLatestPopupWindow().isShowing());
    }

    @Test
    public void deniedThenNeverAskAgainOpensSettingsAndChecksOnReturn() throws Exception {
        BridgePage page = new BridgePage();
        String cb = page.call("util", "request_permission", "{\"permission\":\"camera\"}");
        // A denial with rationale still allowed replies at once with result 0 and starts no
        // settings screen.
        answerPrompt(page, false, true);
        assertEquals(0, page.reply(cb).getJSONObject("data").getInt("result"));

        // refused with "don't ask again" (no rationale any more): the app sends the user to its settings page, checks on return
        shadowOf(page.harness.app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        // This denial comes with no rationale, which counts as never-ask-again: the app starts the
        // settings screen instead of replying.
        cb = page.call("util", "request_permission", "{\"permission\":\"camera\"}");
        answerPrompt(page, false, false);
        Intent settings = settingsStarted(page);
        // No reply may exist yet for this callback; the message passed to assertNull appears only
        // if one does.
        assertNull(page.replies(cb).isEmpty() ? null : "answered before the user came back");
        // Granting before the settings result arrives means the recheck on return sees the
        // permission; the result code is CANCELED, so the answer of 1 rests on that recheck and
        // not on the code.
        app().grantPermissions(CAMERA);
        AppHarness.onMain(() -> {
            shadowOf(page.activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
            return null;
        });
        assertEquals(1, page.reply(cb).getJSONObject("data").getInt("result"));
    }

    @Test
    public void settingsActionsAndBadParams() throws Exception {
        BridgePage page = new BridgePage();
        // request_permission_access opens settings directly, with no prompt, and answers only
        // after the page activity resumes.
        String cb = page.call("util", "request_permission_access", "{\"type\":2}");
        settingsStarted(page);
        app().grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The return is simulated by pausing and resuming the page activity rather than by an
        // activity result; the recheck then finds RECORD_AUDIO granted.
        AppHarness.onMain(() -> {
            // back from the settings page
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(page.activity);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(page.activity);
            return null;
        });
        assertEquals(1, page.reply(cb).getJSONObject("data").getInt("result"));

        // open_permission_setting replies errorCode 0 once settings is started, without waiting
        // for the user to come back.
        cb = page.call("util", "open_permission_setting", "{}");
        settingsStarted(page);
        assertEquals(0, page.reply(cb).getInt("errorCode"));

        // Each bad parameter gives errorCode 102: an unsupported permission name, an empty
        // permission list and an unknown access type.
        assertEquals(102, page.reply(page.call("util", "request_permission", "{\"permission\":\"contacts\"}")).getInt("errorCode"));
        assertEquals(102, page.reply(page.call("util", "get_permission_state", "{\"permissions\":[]}")).getInt("errorCode"));
        assertEquals(102, page.reply(page.call("util", "check_permission_access", "{\"type\":3}")).getInt("errorCode"));
    }
}
