/*
 * Checks the country picker end to end. The login screen opens ChooseCountryActivity, and the
 * tapped row is stored through CountryCache. It then appears on the login screen and goes with the
 * next code request as its area code. Reopening the picker checks that the stored choice is
 * marked, and only once.
 */
package cn.raldelor.mwboss.activity;

import static cn.raldelor.mwboss.activity.LoginActivityTest.click;
import static cn.raldelor.mwboss.activity.LoginActivityTest.requestCode;
import static cn.raldelor.mwboss.activity.LoginActivityTest.startLogin;
import static cn.raldelor.mwboss.activity.LoginActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.util.CountryCache;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** J6: choosing the country (area code) from the login screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ChooseCountryActivityTest {

    AppHarness h;

    @Before
    public void setUp() {
        h = LoginActivityTest.boot();
    }

    @After
    public void tearDown() {
        h.backend.stop();
    }

    @Test
    public void pickedCountryGoesToLoginAndToTheNextCodeRequest() {
        LoginActivity login = startLogin(h);
        // subList(1, 17) below drops the first text of the decor view and keeps the next sixteen,
        // ending at the J header.
        click(login, R.id.chooseCountry);
        Activity choose = h.follow();
        assertTrue(choose instanceof ChooseCountryActivity_);
        // The hot group heads the list, then the countries under their index letters.
        assertEquals("[选择国家或地区, 热门, 中国大陆, +86, 中国香港, +852, 中国澳门, +853, 中国台湾, +886, A, 澳大利亚, +61, 阿根廷, +54, J]",
                AppHarness.texts(choose.getWindow().getDecorView()).subList(1, 17).toString());
        assertTrue(h.tap("阿根廷"));
        AppHarness.settle(500);
        assertTrue(choose.isFinishing());
        // The stored area code has no plus sign, unlike the "+54" shown in the list.
        assertEquals("54", CountryCache.loadCountry(h.app).getAreaCode());
        // The login screen joins the country name and the area code with one space.
        assertEquals("阿根廷 54", text(login, R.id.chooseCountry));
        requestCode(login, "09012345678");
        assertEquals("54", h.backend.lastAreaCode("09012345678"));

        // Opened again, the list marks the stored choice.
        click(login, R.id.chooseCountry);
        List<String> texts = AppHarness.texts(h.follow().getWindow().getDecorView());
        // The tick is the second text after the name, coming after the "+54" text, and it carries
        // two leading spaces.
        assertEquals("  \u2713", texts.get(texts.indexOf("阿根廷") + 2));
        // Exactly one tick, so no other row, such as the default 中国大陆, stays marked.
        assertEquals(1, Collections.frequency(texts, "  \u2713"));
    }
}
