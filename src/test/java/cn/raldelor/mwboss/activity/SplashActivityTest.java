/*
 * Covers first launch: the privacy consent dialog, its refusal and exit branches, the start that
 * follows consent, and the splash ad cached from the backend. Each test starts the launcher intent
 * and follows whatever the splash opens. Dialogs are read as the topmost window root. Consent is
 * checked through PrivacyProtocolFragment.isAgreementNeeded. The ad is kept in ObjectCache under
 * screen_ad.cahe and drives the countdown on a later launch. One test installs a default
 * uncaught-exception handler to catch crashes from an ad answer that arrives late.
 */
package cn.raldelor.mwboss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.fragment.PrivacyProtocolFragment;

import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.base.ConfigHelper;
import cn.raldelor.mwboss.bean.ScreenAdBean;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.mwboss.util.DialogUtils.ObjectCache;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** J1: first run, consent, SDK init, splash ad, main screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SplashActivityTest {

    private final AppHarness h = new AppHarness();

    /**
     * A dialog is its own window above the activity. With fewer than two roots there is no dialog
     * and the list is empty; otherwise the texts of the topmost root are returned.
     */
    private List<String> dialogTexts() {
        List<android.view.View> roots = h.roots();
        return roots.size() < 2 ? java.util.Collections.emptyList() : AppHarness.texts(roots.get(roots.size() - 1));
    }

    /**
     * Looks only at the activity's window for the countdown label, one digit followed by 跳过.
     * Returns null while no countdown shows.
     */
    private String skipText() {
        for (String text : AppHarness.texts(h.roots().get(0))) {
            if (text.matches("\\d 跳过")) return text;
        }
        return null;
    }

    @Test
    public void firstRunAgreeInitialisesAndOpensMainThenSecondRunShowsTheCachedAd() {
        // No consent is stored yet, so the splash must show the privacy dialog.
        h.start(h.launcher());
        h.follow();
        assertTrue(dialogTexts().contains("商家隐私保护指引"));
        assertTrue(h.tap("同意"));
        assertFalse(PrivacyProtocolFragment.isAgreementNeeded());
        assertTrue(h.follow() instanceof MainActivity_);
        // Once the main screen is up, the ad fetched during start-up must already be in the cache
        // that the next launch reads.
        ScreenAdBean ad = (ScreenAdBean) ObjectCache.get(h.app, "screen_ad.cahe");
        assertNotNull(ad);

        // Closing every activity and launching again acts as a second run that keeps the stored
        // consent and cache.
        h.closeAll();
        h.start(h.launcher());
        assertFalse(dialogTexts().contains("商家隐私保护指引"));
        // At most 40 settles of 250 ms each, about 10 s, while waiting for the countdown.
        String skip = null;
        for (int i = 0; i < 40 && skip == null; i++) { // the countdown starts once the image has come in
            AppHarness.settle(250);
            skip = skipText();
        }
        assertNotNull("countdown shown", skip);
        assertTrue(h.tap(skip));
        assertTrue(h.follow() instanceof MainActivity_);
    }

    @Test
    public void tappingTheAdOpensMainAndThenTheAdPage() {
        // Consent, then a first launch that fills the ad cache, then a fresh launch that shows the
        // cached ad.
        h.consent();
        h.start(h.launcher());
        h.follow();
        h.closeAll();
        android.app.Activity splash = h.start(h.launcher());
        // A countdown means the ad image is up and ready to be clicked.
        for (int i = 0; i < 40 && skipText() == null; i++) AppHarness.settle(250);
        AppHarness.onMain(() -> splash.findViewById(R.id.imageView).performClick());
        android.app.Activity page = h.follow();
        assertTrue(page instanceof WebActivity_);
        // The ad page opens over a live main screen rather than in its place. A main activity that
        // is not finishing must be among those started.
        assertTrue(h.started.stream().anyMatch(a -> a instanceof MainActivity_ && !a.isFinishing()));
    }

    @Test
    public void disagreeShowsTheSecondScreenAndStoresNothingUntilAgree() {
        h.start(h.launcher());
        h.follow();
        // Refusing swaps in a second screen with an exit button and leaves consent unrecorded.
        assertTrue(h.tap("不同意"));
        assertTrue(dialogTexts().contains("若您不同意，很遗憾无法为您提供后续服务"));
        assertTrue(dialogTexts().contains("退出应用"));
        assertTrue(PrivacyProtocolFragment.isAgreementNeeded());
        // Agreeing from the second screen still records consent and goes on to the main screen.
        assertTrue(h.tap("同意"));
        assertFalse(PrivacyProtocolFragment.isAgreementNeeded());
        assertTrue(h.follow() instanceof MainActivity_);
    }

    @Test
    public void agreeAfterTheScreenIsRecreatedOpensMain() {
        android.app.Activity splash = h.start(h.launcher());
        h.follow();
        AppHarness.onMain(() -> { // rotated while the consent dialog shows
            splash.recreate();
            return null;
        });
        // Gives the recreated splash time to restore its dialog before agree is tapped.
        AppHarness.settle(500);
        assertTrue(h.tap("同意"));
        assertFalse(PrivacyProtocolFragment.isAgreementNeeded());
        // No window may still show the consent title, so the dialog restored after recreation is
        // dismissed as well.
        assertFalse(h.roots().stream().anyMatch(root -> AppHarness.texts(root).contains("商家隐私保护指引")));
        assertTrue(h.follow() instanceof MainActivity_);
    }

    @Test
    public void anAdAnswerAfterTheSplashClosedIsDropped() throws Exception {
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Crashes on any thread land in this list instead of ending the run. A
        // CopyOnWriteArrayList is used because the handler may add from another thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        AppHarness.onMain(() -> { // the user leaves before the ad request answers
            // A consent time is written straight into preferences, so the splash skips the dialog
            // and goes directly to the ad request.
            DialogUtils.SharedPrefs.get(h.app, "protocol_dialog.sp").edit()
                    .putLong("protocol_last_agree_time.key", System.currentTimeMillis()).commit();
            // The splash is built, taken through its whole lifecycle and destroyed at once, so any
            // ad answer arrives after it is gone.
            Robolectric.buildActivity(SplashActivity_.class, h.launcher()).setup().pause().stop().destroy();
            return null;
        });
        AppHarness.settle(1000);
        Thread.sleep(3000); // CrashHandler hands an uncaught exception on after 2 s
        // An empty list prints as [], so any recorded crash shows up in the failure message.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void exitOnTheSecondScreenClosesTheAppWithoutConsent() {
        h.start(h.launcher());
        h.follow();
        assertTrue(h.tap("不同意"));
        assertTrue(h.tap("退出应用"));
        // Exit leaves nothing new to follow, and consent stays unrecorded.
        assertEquals(null, h.follow());
        assertTrue(PrivacyProtocolFragment.isAgreementNeeded());
    }

    @Test
    public void agreementLinksOpenTheProtocolPage() {
        h.start(h.launcher());
        h.follow();
        // The consent dialog is the second window root.
        android.view.View dialog = h.roots().get(1);
        Intent opened = AppHarness.onMain(() -> {
            TextView message = dialog.findViewById(R.id.msgTv);
            Spanned text = (Spanned) message.getText();
            // The clickable span covering the first character of the policy title is the link.
            // Calling its onClick stands for a tap on that title.
            int at = text.toString().indexOf("《星河助手隐私政策》");
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(message);
            return shadowOf(h.app).getNextStartedActivity();
        });
        assertEquals(ProtocolActivity_.class.getName(), opened.getComponent().getClassName());
        // The protocol screen receives the agreement URL from ConfigHelper in its url extra.
        assertEquals(ConfigHelper.getAgreementUrl(), opened.getStringExtra("url"));
    }

    @Test
    public void anExpiredCachedAdIsNotShown() {
        h.consent();
        h.start(h.launcher());
        h.follow();
        ScreenAdBean ad = (ScreenAdBean) ObjectCache.get(h.app, "screen_ad.cahe");
        // Setting the expiry to the current time in seconds makes the cached ad expired by the
        // next launch. The ad is written back so the splash reads the change.
        ad.setExpiredTime(System.currentTimeMillis() / 1000);
        ObjectCache.put(h.app, "screen_ad.cahe", ad);

        h.closeAll();
        h.start(h.launcher());
        AppHarness.settle(1500);
        assertEquals(null, skipText());
        // peek reads the next start without removing it. It must be the main screen, with no ad
        // before it.
        assertEquals(MainActivity_.class.getName(), shadowOf(h.app).peekNextStartedActivity().getComponent().getClassName());
    }
}
