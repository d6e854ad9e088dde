package cn.raldelor.mwboss.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.activity.MainActivity_;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** J3: the update check on the main screen, the download with its notification, and the install. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AppUpdateServiceTest {

    private final AppHarness h = new AppHarness();

    @Test
    public void aNewerVersionIsOfferedDownloadedAndNotified() {
        h.consent();
        h.start(new Intent(h.app, MainActivity_.class));
        h.follow();
        List<String> dialog = AppHarness.texts(h.roots().get(h.roots().size() - 1));
        assertTrue(dialog.toString(), dialog.contains("美味商家有更新"));
        assertTrue("optional update can be cancelled", dialog.contains("取消"));
        assertTrue(h.tap("立即升级"));
        Intent service;
        do {
            service = shadowOf(h.app).getNextStartedService();
        } while (!AppUpdateService.class.getName().equals(service.getComponent().getClassName()));
        assertEquals(h.backend.baseUrl() + "files/mwboss-9.0.0.apk", service.getStringExtra("downloadUrl"));

        Intent started = service;
        AppUpdateService running = AppHarness.onMain(() -> Robolectric.buildIntentService(AppUpdateService.class, started).create().get());
        running.onHandleIntent(started);
        AppHarness.settle(1000);
        File apk = new File(h.app.getExternalCacheDir(), "meiboss/9.0.0.apk");
        assertTrue(apk.isFile());
        NotificationManager nm = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(nm).getNotification(-1003);
        assertEquals("已完成下载，点击通知可安装升级", shadowOf(done).getContentText().toString());
        // The stand-in's APK is not signed with the app's key, so the check keeps the installer closed.
        assertEquals(null, shadowOf(h.app).getNextStartedActivity());
        // The notification's tap broadcasts the path to the receiver that the main screen registered.
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        assertTrue(shadowOf(done.contentIntent).isBroadcast());
        assertEquals(apk.getPath(), tap.getStringExtra("filePath"));
        assertTrue(shadowOf(h.app).hasReceiverForIntent(tap));
    }

    @Test
    public void anInstalledVersionBelowTheMinimumGetsTheForcedDialog() {
        AppHarness.onMain(() -> shadowOf(h.app.getPackageManager()).getInternalMutablePackageInfo(h.app.getPackageName()).versionCode = 99);
        h.backend.pointApp(h.app); // the app resets its stored config when its version changes
        h.consent();
        h.start(new Intent(h.app, MainActivity_.class));
        h.follow();
        List<String> dialog = AppHarness.texts(h.roots().get(h.roots().size() - 1));
        assertTrue(dialog.toString(), dialog.contains("立即升级"));
        assertFalse(dialog.contains("取消"));
    }
}
