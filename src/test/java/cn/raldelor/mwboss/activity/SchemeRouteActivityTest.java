/*
 * Drives the whole app through AppHarness under Robolectric to check links in the app's own scheme
 * and the About screen. Most tests record consent, send an ACTION_VIEW intent for the link, and
 * follow the activity it starts. The longest test goes from About through a hidden code dialog to
 * the developer screen. It checks that the environment switches there reach ConfigHelper, the
 * shown API host and the Retrofit base URL, and then opens the bundled hybrid test page.
 */
package cn.raldelor.mwboss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.base.ConfigHelper;
import cn.raldelor.mwboss.bean.ConfigBean;
import cn.raldelor.mwboss.devtest.DevTestActivity_;
import cn.raldelor.mwboss.rest2.RetrofitProvider;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** J9 deep links and J10 About with the hidden developer screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SchemeRouteActivityTest {

    /**
     * A new harness per test, since JUnit builds a new instance for each test method. It holds the
     * app, the backend and the activities started so far.
     */
    private final AppHarness h = new AppHarness();

    /**
     * Consent is recorded before the link is sent, so the link leads to its target instead of the
     * privacy dialog. Returns whatever activity the link started.
     */
    private Activity open(String link) {
        h.consent();
        h.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        return h.follow();
    }

    @Test
    public void webLinkOpensTheWebScreen() {
        assertTrue(open("mwboss://web") instanceof WebActivity_);
    }

    @Test
    public void aLinkWhileTheAppIsInTheBackgroundStartsTheLauncherFirst() {
        // The app first runs up to the main screen, so it has been in the foreground before it is
        // sent to the background.
        h.consent();
        h.start(h.launcher());
        assertTrue(h.follow() instanceof MainActivity_);
        AppHarness.onMain(() -> {
            // TRIM_MEMORY_UI_HIDDEN is the framework's signal that the app's UI left the screen.
            // It is delivered on the main thread, as the framework does.
            h.app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            return null;
        });
        AppHarness.settle(1000);
        // The backend must have received a tracking event naming "background" before the link is
        // sent, so the app now counts itself as backgrounded.
        assertTrue(h.backend.tracks().stream().anyMatch(t -> t.contains("\"background\"")));
        h.start(new Intent(Intent.ACTION_VIEW, Uri.parse("mwboss://aboutUs")));
        // One startActivities call, which Robolectric records top first: the target above the launcher entry.
        assertEquals(AboutActivity_.class.getName(), shadowOf(h.app).getNextStartedActivity().getComponent().getClassName());
        // The second recorded start is the splash launcher entry, so the link rebuilds the stack
        // from the launcher beneath the target.
        assertEquals(SplashActivity_.class.getName(), shadowOf(h.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndTheHourCodeOpensTheDeveloperScreen() throws Exception {
        Activity about = open("mwboss://aboutUs");
        assertTrue(about instanceof AboutActivity_);
        TextView version = about.findViewById(R.id.versionTv);
        // Before any taps, the version line shows only the version name.
        assertEquals("版本信息：示例应用V1.0.0", AppHarness.onMain(() -> version.getText().toString()));
        // Each of the five taps must find the version line by its text, so the text stays
        // unchanged until the last tap. After that it gains the -100 suffix.
        for (int i = 0; i < 5; i++) assertTrue(h.tap("版本信息：示例应用V1.0.0"));
        assertEquals("版本信息：示例应用V1.0.0-100", AppHarness.onMain(() -> version.getText().toString()));
        // A long click on the version line opens the code dialog, which becomes the second window
        // root.
        AppHarness.onMain(version::performLongClick);
        EditText code = h.roots().get(1).findViewById(R.id.numberEt);
        AppHarness.onMain(() -> {
            // The accepted code is the current time formatted as yyyyMMddHH, ten digits that
            // change every hour, so the test builds it at run time.
            code.setText(new SimpleDateFormat("yyyyMMddHH").format(new Date()));
            return null;
        });
        assertTrue(h.tap("确定"));
        Activity dev = h.follow();
        assertTrue(dev instanceof DevTestActivity_);

        // The three switches pick the test environment, https and stetho. Each one is then read
        // back through ConfigHelper.
        assertTrue(h.tap("测试环境"));
        assertTrue(h.tap("https"));
        assertTrue(h.tap("stetho"));
        ConfigBean config = ConfigHelper.getConfig(h.app);
        assertTrue(config.isTest());
        assertTrue(config.isHttps());
        assertTrue(ConfigHelper.isStetho(h.app));
        // The shown API host carries the https scheme chosen above, in front of the backend's
        // host.
        assertEquals("https://" + h.backend.apiHost(), AppHarness.onMain(() -> ((TextView) dev.findViewById(R.id.apiHostTv)).getText().toString()));
        // the app's requests go to the host shown
        Field baseUrl = RetrofitProvider.class.getDeclaredField("baseUrl");
        // baseUrl is a private static field, so it is opened by reflection and read with a null
        // target.
        baseUrl.setAccessible(true);
        assertEquals("https://" + h.backend.apiHost(), baseUrl.get(null));

        assertTrue(h.tap("本地hybrid测试页"));
        Activity web = h.follow();
        assertTrue(web instanceof WebActivity_);
        WebView page = web.findViewById(R.id.webView);
        // The local hybrid test page comes from the app's assets, not from the backend.
        assertEquals("file:///android_asset/hybrid/test.html", AppHarness.onMain(() -> shadowOf(page).getLastLoadedUrl()));
        assertTrue(AppHarness.texts(web.getWindow().getDecorView()).contains("HybridTest"));
    }

    @Test
    public void aWrongCodeOpensNothing() {
        Activity about = open("mwboss://aboutUs");
        for (int i = 0; i < 5; i++) h.tap("版本信息：示例应用V1.0.0");
        AppHarness.onMain(about.findViewById(R.id.versionTv)::performLongClick);
        EditText code = h.roots().get(1).findViewById(R.id.numberEt);
        AppHarness.onMain(() -> {
            // A fixed ten-digit code that is not the current hour, so the check must reject it.
            code.setText("2015013115");
            return null;
        });
        assertTrue(h.tap("确定"));
        // instanceof is false for null too, so this also holds when nothing new was started.
        assertFalse(h.follow() instanceof DevTestActivity_);
    }
}
