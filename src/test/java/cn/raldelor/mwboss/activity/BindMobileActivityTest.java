package cn.raldelor.mwboss.activity;

import static cn.raldelor.mwboss.activity.LoginActivityTest.advance;
import static cn.raldelor.mwboss.activity.LoginActivityTest.click;
import static cn.raldelor.mwboss.activity.LoginActivityTest.lastToast;
import static cn.raldelor.mwboss.activity.LoginActivityTest.requestCode;
import static cn.raldelor.mwboss.activity.LoginActivityTest.startLogin;
import static cn.raldelor.mwboss.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.util.UserCache;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

/** J5: Alipay login and binding a mobile, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class BindMobileActivityTest {

    /**
     * The second test binds this mobile for a first Alipay user, so a second user who asks for it
     * is refused.
     */
    static final String PHONE = "13800000002";
    AppHarness h;

    @Before
    public void setUp() {
        h = LoginActivityTest.boot();
    }

    @After
    public void tearDown() {
        h.backend.stop();
    }

    /** Where the login screen goes on once the Alipay SDK has handed AuthHelper an auth code. */
    static void authCodeArrives(LoginActivity login, String authCode) {
        // Runs on the main thread, where the SDK's callback would arrive; setAccessible lets the
        // call go through whatever the method's access is.
        AppHarness.onMain(() -> {
            Method next = LoginActivity.class.getDeclaredMethod("loginWithAuthCode", String.class);
            next.setAccessible(true);
            return next.invoke(login, authCode);
        });
    }

    /** Types a new code for the mobile and confirms the bind. */
    static void bind(Activity bind, String phone, String code) {
        type(bind, R.id.phoneEt, phone);
        type(bind, R.id.codeEt, code);
        click(bind, R.id.loginBtn);
        AppHarness.settle(1500);
    }

    /**
     * Collects the texts of every window root except the first, that is, of the dialogs shown over
     * the activity. An empty roots list would make subList(1, 0) throw.
     */
    List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        List<View> roots = h.roots();
        for (View root : roots.subList(1, roots.size())) texts.addAll(AppHarness.texts(root));
        return texts;
    }

    @Test
    public void alipayLoginWithoutAMobileBindsOneAndLoginCloses() {
        LoginActivity login = startLogin(h);
        click(login, R.id.protocolCheckBox);
        click(login, R.id.loginAlipayBtn);
        // Polls at most 30 times, one second apart, and stops as soon as the failure toast
        // appears, because the param request and the SDK reply take an unknown time.
        for (int i = 0; i < 30 && !"授权失败".equals(lastToast()); i++) AppHarness.settle(1000);
        // getAliLoginParam answered; without the Alipay app the SDK reports no authorisation.
        assertEquals("授权失败", lastToast());

        // Stands in for the SDK's callback with a code for an Alipay user who has no mobile yet,
        // so the login screen opens the bind screen.
        authCodeArrives(login, "alipay-auth-1");
        Activity bind = h.follow();
        assertTrue(bind instanceof BindMobileActivity_);
        // requestCode reads the code through LoginActivityTest.h0, which boot set to this test's
        // harness.
        bind(bind, PHONE, requestCode(bind, PHONE));
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(h.backend.tokenOf(PHONE), UserCache.getToken(h.app));

        // The bind screen was started for a result. Robolectric does not pass results between
        // activities by itself, so the test hands RESULT_OK back to the login screen.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        AppHarness.onMain(() -> {
            shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
            return null;
        });
        assertTrue(login.isFinishing());
    }

    @Test
    public void bindRefusesAWrongCodeShowsTheServersDialogsAndABoundUserSignsIn() {
        LoginActivity login = startLogin(h);
        authCodeArrives(login, "alipay-auth-1");
        Activity first = h.follow();
        // The first Alipay user binds PHONE, which makes the same mobile unavailable to the next
        // user.
        bind(first, PHONE, requestCode(first, PHONE));

        authCodeArrives(login, "alipay-auth-2");
        Activity bind = h.follow();
        String code = requestCode(bind, PHONE);
        // Picks a code sure to differ from the one issued: 0000, or 1111 when the issued code is
        // 0000.
        bind(bind, PHONE, code.equals("0000") ? "1111" : "0000");
        assertEquals("验证码错误", lastToast());
        assertFalse(bind.isFinishing());

        // The right code, but PHONE already belongs to the first Alipay user.
        bind(bind, PHONE, code);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("该手机号已被绑定，请更换其他未被绑定的手机号进行绑定"));

        // 121 s is past the code countdown, which buttonsFollowTheFieldsAndTheCountdown shows to
        // be over by then, so genCodeBtn can ask again.
        advance(121);
        bind(bind, "13900000000", requestCode(bind, "13900000000"));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("您的账号尚未绑定商户，请联系客服"));
        assertFalse(bind.isFinishing());
        // RESULT_CANCELED is the shadow's default, so the bind screen never set a result of OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bind).getResultCode());

        // An Alipay user with a bound mobile is signed in at once.
        authCodeArrives(login, "alipay-auth-1");
        // The first user's code now maps to a bound mobile, so no bind screen is expected.
        AppHarness.settle(1500);
        assertTrue(login.isFinishing());
        assertEquals(h.backend.tokenOf(PHONE), UserCache.getToken(h.app));
    }
}
