/*
 * Follows an app update from the main screen's update dialog through AppUpdateService's download
 * to the installer. The backend offers a newer version; tapping the upgrade button starts the
 * service, which the test builds and runs by hand, then it checks the finished notification and
 * the installer intent through the file provider. The notification's tap installs again only while
 * the archive's signature matches the installed app's; signedWith sets both on the package manager
 * shadow and so runs before each install attempt. A failed download and a forced update are
 * checked as well.
 */
package cn.raldelor.mwboss.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.activity.MainActivity_;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** J3: the update check on the main screen, the download with its notification, and the install. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AppUpdateServiceTest {

    /**
     * A fresh harness per test, since JUnit makes a new instance for each test method.
     */
    private final AppHarness h = new AppHarness();

    @Test
    public void aNewerVersionIsOfferedDownloadedNotifiedAndInstalledThroughTheFileProvider() {
        h.consent();
        h.start(new Intent(h.app, MainActivity_.class));
        h.follow();
        List<String> dialog = AppHarness.texts(h.roots().get(h.roots().size() - 1));
        assertTrue(dialog.toString(), dialog.contains("美味商家有更新"));
        // An optional update keeps a cancel button.
        assertTrue("optional update can be cancelled", dialog.contains("取消"));
        assertTrue(h.tap("立即升级"));
        Intent service;
        // Other services may start first; the loop skips them until AppUpdateService's intent and
        // assumes the tap started one.
        do {
            service = shadowOf(h.app).getNextStartedService();
        } while (!AppUpdateService.class.getName().equals(service.getComponent().getClassName()));
        assertEquals(h.backend.baseUrl() + "files/mwboss-9.0.0.apk", service.getStringExtra("downloadUrl"));

        // The device: the installed app and the downloaded archive (as the package parser would read it) share one key.
        File apk = new File(h.app.getExternalCacheDir(), "meiboss/9.0.0.apk");
        // Same key as the installed app, so the install goes ahead.
        signedWith("30820122", apk);
        Intent started = service;
        AppUpdateService running = AppHarness.onMain(() -> Robolectric.buildIntentService(AppUpdateService.class, started).create().get());
        // onHandleIntent is called directly on the test thread, so the download runs here rather
        // than on the service's worker.
        running.onHandleIntent(started);
        AppHarness.settle(1000);
        assertTrue(apk.isFile());
        NotificationManager nm = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished-download notification, looked up by the id the service posts it under.
        Notification done = shadowOf(nm).getNotification(-1003);
        assertEquals("已完成下载，点击通知可安装升级", shadowOf(done).getContentText().toString());
        // A finished download opens the installer at once.
        assertInstallerOpened(apk);

        // The notification's tap broadcasts the path to the receiver that the main screen registered.
        AppHarness.onMain(() -> {
            // Sending the content intent broadcasts the path to the main screen's receiver, which
            // opens the installer again.
            done.contentIntent.send();
            return null;
        });
        AppHarness.settle(500);
        assertInstallerOpened(apk);

        // An archive signed with another key is not installed.
        signedWith("7a7a7a7a", apk);
        AppHarness.onMain(() -> {
            done.contentIntent.send();
            return null;
        });
        AppHarness.settle(500);
        // A mismatched archive key starts no activity.
        assertEquals(null, shadowOf(h.app).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadTellsTheUser() {
        // A file the backend does not serve makes the download fail.
        AppUpdateService.start(h.app, h.backend.baseUrl() + "files/missing", "9.0.0");
        Intent started = shadowOf(h.app).getNextStartedService();
        AppUpdateService running = AppHarness.onMain(() -> Robolectric.buildIntentService(AppUpdateService.class, started).create().get());
        running.onHandleIntent(started);
        AppHarness.settle(500);
        // The toast uses a custom view, so its text is read from toastMsgTv on the main thread.
        String toast = AppHarness.onMain(() -> ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMsgTv)).getText().toString());
        assertEquals("下载失败，请稍后重试", toast);
    }

    /**
     * Sets the installed package's signature and registers package info for the apk path, so a
     * comparison sees archiveKey against the installed key.
     */
    private void signedWith(String archiveKey, File apk) {
        AppHarness.onMain(() -> {
            ShadowPackageManager pm = shadowOf(h.app.getPackageManager());
            pm.getInternalMutablePackageInfo(h.app.getPackageName()).signatures = new Signature[] {new Signature("30820122")};
            PackageInfo archive = new PackageInfo();
            archive.packageName = h.app.getPackageName();
            archive.signatures = new Signature[] {new Signature(archiveKey)};
            pm.setPackageArchiveInfo(apk.getPath(), archive);
            return null;
        });
    }

    /**
     * The install must be ACTION_VIEW with the apk MIME type, a content URI from the app's file
     * provider ending in the version's file name, and read permission granted on it.
     */
    private void assertInstallerOpened(File apk) {
        Intent install = shadowOf(h.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        String uri = install.getData().toString();
        assertTrue(uri, uri.startsWith("content://cn.raldelor.mwboss.fileProvider/") && uri.endsWith("/9.0.0.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void anInstalledVersionBelowTheMinimumGetsTheForcedDialog() {
        // Lowering the installed versionCode to 99 puts it below the backend's minimum, so the
        // dialog offers upgrade only.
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
