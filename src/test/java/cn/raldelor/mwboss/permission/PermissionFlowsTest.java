/*
 * Exercises the app's permission flows from a ProtocolActivity_ host loaded from the harness
 * backend: PermissionManager's explain-then-request path, PermissionHelper with
 * PermissionActivity, and two PermissionRequest builders. Each request launches a screen whose
 * intent nextStarted picks up; answerPrompt builds that screen through Robolectric and answers it,
 * setting rationale and grant state before delivering onRequestPermissionsResult. Callbacks append
 * to the shared answers list, so each test asserts the whole ordered history. The backend is
 * stopped after every test.
 */
package cn.raldelor.mwboss.permission;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.raldelor.hybrid.core.util.permission.ExplainCallback;
import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.activity.ProtocolActivity_;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** J30: the explainers and listener BossApplication registers, PermissionActivity, and the runtime request helpers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PermissionFlowsTest {
    /**
     * Made fresh in setUp; its backend must be stopped in tearDown.
     */
    private AppHarness harness;
    /**
     * Activity every request is issued from; it stays running, so dialogs and popups attach to it.
     */
    private FragmentActivity host;
    /**
     * Ordered record of the callbacks fired in one test; assertions compare its toString, so both
     * order and exact wording count.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        harness = new AppHarness();
        host = harness.start(new Intent(harness.app, ProtocolActivity_.class).putExtra("url", harness.backend.baseUrl()));
        // Lets pending startup work on the host run before a test issues its first request.
        AppHarness.settle(1000);
    }

    @After
    public void tearDown() {
        harness.backend.stop();
    }

    /** The next activity the app started, past the system's permission prompts. */
    private Intent nextStarted() {
        // Skips intents with the system REQUEST_PERMISSIONS action, which a screen starts when it
        // calls requestPermissions; returns null once nothing is left.
        Intent next;
        do {
            next = shadowOf(harness.app).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** Starts the permission screen the request started, and answers its system prompt. */
    private void answerPrompt(int requestCode, boolean grant, boolean rationale, String... permissions) {
        Intent next = nextStarted();
        // The screen class is read from the intent rather than fixed, so this one helper serves
        // every request API here.
        ActivityController<? extends Activity> screen = AppHarness.onMain(() -> Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
        // The rationale flag is set for each permission before the result, since it decides
        // between the denied and rationale callbacks, as the run test shows.
        for (String p : permissions) {
            shadowOf(harness.app.getPackageManager()).setShouldShowRequestPermissionRationale(p, rationale);
        }
        // Only a grant changes package state; a denial leaves the permissions as they were, so
        // they must not already be granted.
        if (grant) shadowOf(harness.app).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        // Every permission gets the same result, so this helper cannot express a partial grant.
        java.util.Arrays.fill(results, grant ? 0 : PERMISSION_DENIED);
        AppHarness.onMain(() -> {
            screen.get().onRequestPermissionsResult(requestCode, permissions, results);
            // A screen that finished itself on the result is driven through pause, stop and
            // destroy; one that did not is left alive.
            return screen.get().isFinishing() ? screen.pause().stop().destroy() : null;
        });
    }

    /**
     * ExplainCallback that appends proceed or cancel to answers.
     */
    private ExplainCallback record() {
        return new ExplainCallback() {
            @Override
            public void onProceed() {
                answers.add("proceed");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
    }

    @Test
    public void tipPopupOnFirstRequestThenRationaleDialogAfterDenial() {
        cn.raldelor.hybrid.core.util.permission.PermissionManager manager = cn.raldelor.hybrid.core.util.permission.PermissionManager.getInstance();
        AppHarness.onMain(() -> {
            // First request for the location group: a tip popup is shown and the prompt launched.
            manager.explainAndRequest(host, "permission_location", record());
            return null;
        });
        AppHarness.settle(1500);
        PopupWindow tip = shadowOf(harness.app).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        // The popup's title view, looked up through ViewIds, must carry the location explanation.
        assertEquals("位置权限使用说明", ((TextView) tip.getContentView().findViewById(app.res.id.ViewIds.mTvPermission)).getText().toString());
        // Both location permissions are denied with rationale: the explain callback gets cancel
        // and the popup is dismissed.
        answerPrompt(1024, false, true, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        assertEquals("[cancel]", answers.toString());
        assertFalse(tip.isShowing());

        AppHarness.onMain(() -> {
            // After a denial with rationale, the second request shows a dialog instead of the
            // popup; it is the newest window root.
            manager.explainAndRequest(host, "permission_location", record());
            return null;
        });
        AppHarness.settle(1000);
        List<String> dialog = AppHarness.texts(harness.roots().get(harness.roots().size() - 1));
        assertTrue(dialog.toString(), dialog.contains("允许示例应用访问位置权限") && dialog.contains("取消"));
        // Tapping the dialog's confirm button goes on to the prompt; a grant there adds proceed.
        assertTrue(harness.tap("去开启"));
        answerPrompt(1024, true, false, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        assertEquals("[cancel, proceed]", answers.toString());
    }

    @Test
    public void permissionActivityInForceModeShowsTheSettingsDialogAndAnswersDenied() {
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied() {
                answers.add("denied");
            }
        };
        AppHarness.onMain(() -> {
            // The label array pairs one text with each permission and that text appears in the
            // dialog below; the last argument true is force mode.
            PermissionHelper.requestPermissions(host, callback, new String[]{CAMERA}, new String[]{"相机：扫码"}, true);
            return null;
        });
        Intent next = nextStarted();
        // PermissionActivity is built from the started intent and requests CAMERA itself during
        // setup.
        ActivityController<PermissionActivity> screen = AppHarness.onMain(() -> Robolectric.buildActivity(PermissionActivity.class, next).setup());
        assertEquals(CAMERA, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions[0]);
        AppHarness.onMain(() -> {
            // Request code 3 is the one passed to PermissionActivity; in force mode the denial
            // brings up a dialog naming the permission's label with settings and exit choices.
            screen.get().onRequestPermissionsResult(3, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
            return null;
        });
        List<String> dialog = AppHarness.texts(harness.roots().get(harness.roots().size() - 1));
        assertTrue(dialog.toString(), dialog.contains("提示") && dialog.toString().contains("相机：扫码") && dialog.contains("退出"));
        // The settings choice opens the app details screen.
        assertTrue(harness.tap("设置"));
        AppHarness.settle(500);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        // The screen is destroyed by hand; only then is the denied answer asserted.
        AppHarness.onMain(() -> screen.pause().stop().destroy());
        assertEquals("[denied]", answers.toString());

        // With CAMERA granted, a new request calls onGranted straight away, with no screen to
        // answer.
        shadowOf(harness.app).grantPermissions(CAMERA);
        AppHarness.onMain(() -> {
            PermissionHelper.requestPermissions(host, callback, new String[]{CAMERA}, new String[]{"相机：扫码"}, true);
            return null;
        });
        assertEquals("[denied, granted]", answers.toString());
    }

    /**
     * Issues a CAMERA request through the hybrid core's PermissionRequest, recording each outcome
     * with its denied list.
     */
    private void hybridRequest() {
        AppHarness.onMain(() -> {
            cn.raldelor.hybrid.core.util.permission.PermissionRequest.create(host).addPermission(CAMERA)
                    .setCallback(new cn.raldelor.hybrid.core.util.permission.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            answers.add("granted");
                        }

                        @Override
                        public void onDenied(List<String> all, List<String> denied) {
                            answers.add("denied " + denied);
                        }

                        @Override
                        public void onRationaleRequired(List<String> all, List<String> denied) {
                            answers.add("rationale " + denied);
                        }
                    }).request();
            return null;
        });
    }

    @Test
    public void runtimeHelpersAnswerGrantedDeniedAndRationale() {
        // Denied without rationale leads to onDenied; denied with rationale leads to
        // onRationaleRequired.
        hybridRequest();
        answerPrompt(1024, false, false, CAMERA);
        hybridRequest();
        answerPrompt(1024, false, true, CAMERA);
        AppHarness.onMain(() -> {
            // The other PermissionRequest builder, whose callback has onAllGranted; its prompt is
            // granted below.
            cn.raldelor.permission.PermissionRequest.with(host).addPermission(CAMERA).setCallback(new cn.raldelor.permission.PermissionCallback() {
                @Override
                public void onAllGranted() {
                    answers.add("all granted");
                }

                @Override
                public void onDenied(List<String> all, List<String> denied) {
                    answers.add("denied " + denied);
                }

                @Override
                public void onRationaleRequired(List<String> all, List<String> denied) {
                    answers.add("rationale " + denied);
                }
            }).start();
            return null;
        });
        answerPrompt(1024, true, false, CAMERA);
        // CAMERA is granted by now, so this request ends with onGranted and no prompt is answered
        // for it.
        hybridRequest();
        AppHarness.onMain(() -> { // a request without a callback: answering it only closes the screen
            cn.raldelor.permission.PermissionRequest.with(host).addPermission(ACCESS_FINE_LOCATION).start();
            return null;
        });
        // Only the location request's screen is answered here; having no callback, it adds nothing
        // to answers.
        answerPrompt(1024, false, false, ACCESS_FINE_LOCATION);
        // One entry per request in order: the two denials, the grant through the second builder,
        // then the instant grant.
        assertEquals("[denied [android.permission.CAMERA], rationale [android.permission.CAMERA], all granted, granted]", answers.toString());
    }
}
