package cn.raldelor.mwboss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.app.AppInitializer;
import cn.raldelor.mwboss.base.ConfigHelper;
import cn.raldelor.mwboss.push.GTMessageIntentService;
import cn.raldelor.mwboss.util.DeviceIdUtil;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.mwboss.util.UserCache;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** J4: the SMS login that a page's call_native_login opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class LoginActivityTest {

    static final String PHONE = "13800000001";
    AppHarness h;

    @Before
    public void setUp() {
        h = boot();
    }

    /** The stand-in, and the app past its privacy consent with its SDKs set up, as the splash screen leaves it. */
    static AppHarness boot() {
        // h0 is overwritten on every boot, so the static helpers always see the harness of the
        // test now running.
        AppHarness h = h0 = new AppHarness();
        AppHarness.onMain(() -> {
            // Records now as the consent time, as if the privacy dialog had just been agreed.
            // commit writes it synchronously, before init reads it.
            DialogUtils.SharedPrefs.get(h.app, "protocol_dialog.sp").edit()
                    .putLong("protocol_last_agree_time.key", System.currentTimeMillis()).commit();
            new AppInitializer(h.app).init();
            return null;
        });
        return h;
    }

    @After
    public void tearDown() {
        h.backend.stop();
    }

    /** Opens the stand-in's page in WebActivity and lets it call the bridge; returns the page's WebView. */
    static WebView openPage(AppHarness h) {
        Activity web = h.start(WebActivity.createWebIntent(h.app, h.backend.baseUrl() + "page/mine.html"));
        h.follow();
        // The view tree is searched on the main thread, the only thread that may touch it.
        return AppHarness.onMain(() -> findWebView(web.getWindow().getDecorView()));
    }

    /**
     * Searches depth first and returns the first WebView in child order, or null when the tree
     * holds none.
     */
    static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    static void callBridge(WebView page, String module, String method, String cbId) {
        AppHarness.onMain(() -> {
            // The bridge is registered as a JavaScript interface named "__" + module + "_android";
            // for "authorization" that is "__authorization_android".
            Object bridge = shadowOf(page).getJavascriptInterface("__" + module + "_android");
            java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class);
            call.setAccessible(true);
            // Sends the JSON a page would send, for example
            // {"method":"call_native_login","apiParams":{},"cbId":"c1"}. The cbId is the id the
            // reply is meant to carry back.
            call.invoke(bridge, module,
                    "{\"method\":\"" + method + "\",\"apiParams\":{},\"cbId\":\"" + cbId + "\"}");
            return null;
        });
    }

    /** The last reply the app evaluated in the page, decoded. */
    static JsonObject reply(WebView page) {
        String js = AppHarness.onMain(() -> shadowOf(page).getLastEvaluatedJavascript());
        assertNotNull(js);
        // Takes the text between the first (" and the last "), which is the base64 argument of the
        // evaluated call; for f("X") that is X. A script lacking either marker gives a wrong slice
        // or throws.
        String b64 = js.substring(js.indexOf("(\"") + 2, js.lastIndexOf("\")"));
        return JsonParser.parseString(new String(Base64.decode(b64, Base64.DEFAULT), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void type(Activity a, int id, String text) {
        AppHarness.onMain(() -> {
            EditText e = a.findViewById(id);
            // The field is focused first, as when a user types, then filled by one setText, so its
            // text watchers see a single change.
            e.requestFocus();
            e.setText(text);
            return null;
        });
    }

    static String text(Activity a, int id) {
        return AppHarness.onMain(() -> ((TextView) a.findViewById(id)).getText().toString());
    }

    static void click(Activity a, int id) {
        AppHarness.onMain(() -> a.findViewById(id).performClick());
    }

    static String lastToast() {
        return AppHarness.onMain(() -> {
            // Null until some toast has been shown.
            Toast toast = ShadowToast.getLatestToast();
            if (toast == null) return null;
            // The app's own toast layout keeps its message in toastMsgTv; a toast without that
            // view falls back to the shadow's plain toast text.
            TextView custom = toast.getView() == null ? null : toast.getView().findViewById(R.id.toastMsgTv);
            return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
        });
    }

    /** The system pauses a finishing activity: that is where LoginCallback reports. */
    static void pause(Activity a) {
        AppHarness.onMain(() -> {
            // In Robolectric, finish() only marks the activity as finishing, so the test drives
            // onPause itself.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
            return null;
        });
    }

    static void advance(long seconds) {
        AppHarness.onMain(() -> {
            // The main looper is paused in this mode. idleFor moves its clock forward and runs
            // every task due within the span, such as the countdown's ticks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            return null;
        });
    }

    /** Types the phone and asks for a code; returns the code the stand-in sent. */
    static String requestCode(Activity a, String phone) {
        type(a, R.id.phoneEt, phone);
        click(a, R.id.genCodeBtn);
        AppHarness.settle(1500);
        // Reads the static h0 and not a parameter, so this works only after boot has run for the
        // current test.
        return h0.backend.lastCode(phone);
    }

    /**
     * Static so the static helpers reach the current harness without it being passed in; boot sets
     * it.
     */
    static AppHarness h0;

    @Test
    public void smsLoginFromThePageHandsTheTokenBack() {
        WebView page = openPage(h);
        callBridge(page, "authorization", "call_native_login", "c1");
        Activity login = h.follow();
        assertTrue(login instanceof LoginActivity_);
        AppHarness.onMain(() -> {
            Robolectric.setupService(GTMessageIntentService.class).onReceiveClientId(h.app, "gt-cid-1");
            return null;
        });

        String code = requestCode(login, PHONE);
        assertEquals("验证码已发送", lastToast());
        type(login, R.id.codeEt, code);
        click(login, R.id.protocolCheckBox);
        click(login, R.id.loginBtn);
        AppHarness.settle(1500);

        String token = h.backend.tokenOf(PHONE);
        assertNotNull(token);
        assertTrue(login.isFinishing());
        assertEquals(token, UserCache.getToken(h.app));
        assertEquals("gt-cid-1", h.backend.pushTokens().get(PHONE + "/" + DeviceIdUtil.getDeviceId(h.app)));
        // The reply to the page goes out only on pause, so it must come before reading it.
        pause(login);
        JsonObject reply = reply(page);
        assertEquals(0, reply.get("errorCode").getAsInt());
        assertEquals(token, reply.getAsJsonObject("data").get("token").getAsString());
    }

    @Test
    public void backReportsCancelToThePage() {
        WebView page = openPage(h);
        callBridge(page, "authorization", "call_native_login", "c2");
        Activity login = h.follow();
        // Back: Android's Activity.onBackPressed ends in finish(); Robolectric's shadow of it skips the override.
        AppHarness.onMain(() -> { login.finish(); return null; });
        pause(login);
        assertEquals(105, reply(page).get("errorCode").getAsInt());
    }

    @Test
    public void buttonsFollowTheFieldsAndTheCountdown() {
        LoginActivity login = startLogin(h);
        // Both buttons start unclickable while the fields are empty.
        assertFalse(clickable(login, R.id.genCodeBtn));
        assertFalse(clickable(login, R.id.loginBtn));
        type(login, R.id.phoneEt, PHONE);
        assertTrue(clickable(login, R.id.genCodeBtn));
        assertTrue(shown(login, R.id.phoneClearBtn));
        click(login, R.id.phoneClearBtn);
        assertEquals("", text(login, R.id.phoneEt));
        // Clearing the phone makes genCodeBtn unclickable again.
        assertFalse(clickable(login, R.id.genCodeBtn));

        String code = requestCode(login, PHONE);
        // With no country chosen, the request carries area code 86.
        assertEquals("86", h.backend.lastAreaCode(PHONE));
        // The countdown keeps genCodeBtn unclickable after a request.
        assertFalse(clickable(login, R.id.genCodeBtn));
        // Only the first three characters of the code leave loginBtn unclickable.
        type(login, R.id.codeEt, code.substring(0, 3));
        assertFalse(clickable(login, R.id.loginBtn));
        type(login, R.id.codeEt, code);
        assertTrue(clickable(login, R.id.loginBtn));
        advance(60);
        // 60 s into the countdown the label reads "( 5x s )", so it started near 120 s.
        assertTrue(text(login, R.id.genCodeBtn), text(login, R.id.genCodeBtn).matches("\\( 5\\d s \\)"));
        // 121 s in all takes the countdown past its end, and the label and clickability come back.
        advance(61);
        assertEquals("获取验证码", text(login, R.id.genCodeBtn));
        assertTrue(clickable(login, R.id.genCodeBtn));
    }

    @Test
    public void consentIsRequiredAndAWrongCodeIsRefused() {
        LoginActivity login = startLogin(h);
        String code = requestCode(login, PHONE);
        type(login, R.id.codeEt, code);
        click(login, R.id.loginBtn);
        AppHarness.settle(1000);
        // Without consent the login is refused before any token is issued.
        assertEquals("请勾选并阅读同意《示例用户协议》《示例隐私权政策》", lastToast());
        assertNull(h.backend.tokenOf(PHONE));

        click(login, R.id.protocolCheckBox);
        // A code sure to differ from the one sent: 0000, or 1111 if the sent code is 0000.
        type(login, R.id.codeEt, code.equals("0000") ? "1111" : "0000");
        click(login, R.id.loginBtn);
        AppHarness.settle(1500);
        assertEquals("验证码错误", lastToast());
        assertFalse(login.isFinishing());
        // No token is cached after the refusal.
        assertNull(UserCache.getToken(h.app));
    }

    @Test
    public void pictureCodeGatesTheSmsOnceTheServerDemandsIt() {
        LoginActivity login = startLogin(h);
        String uid = DeviceIdUtil.getDeviceId(h.app);
        String code = requestCode(login, PHONE);
        click(login, R.id.protocolCheckBox);
        type(login, R.id.codeEt, code.equals("0000") ? "1111" : "0000");
        click(login, R.id.loginBtn);
        AppHarness.settle(1500);
        type(login, R.id.codeEt, code);
        click(login, R.id.loginBtn);
        // Allows longer here, since the picture is also fetched.
        AppHarness.settle(3000);
        // The server demanded a picture code: its row shows with the image, the SMS code is cleared.
        assertTrue(shown(login, R.id.picCodeLayout));
        assertEquals("", text(login, R.id.codeEt));
        assertNotNull(picture(login));

        // Moves past the countdown so genCodeBtn can be pressed again.
        advance(121);
        type(login, R.id.picCodeEt, "x");
        click(login, R.id.genCodeBtn);
        AppHarness.settle(1500);
        assertEquals("请输入正确的图形验证码", lastToast());
        assertEquals(code, h.backend.lastCode(PHONE));

        // Tapping the image asks getPicPictureCode for a fresh one.
        Object image = picture(login);
        click(login, R.id.picCodeImg);
        AppHarness.settle(1500);
        // A new image means a new Drawable object; identity is compared, not pixels.
        assertNotSame(image, picture(login));
        type(login, R.id.picCodeEt, h.backend.pictureCode(uid));
        String second = requestCode(login, PHONE);
        assertNotEquals(code, second);
        type(login, R.id.codeEt, second);
        click(login, R.id.loginBtn);
        AppHarness.settle(2000);
        assertTrue(login.isFinishing());
        assertNotNull(UserCache.getToken(h.app));
    }

    @Test
    public void agreementLinksOpenTheirOwnPages() {
        LoginActivity login = startLogin(h);
        List<String> urls = new ArrayList<>();
        AppHarness.onMain(() -> {
            TextView protocol = login.findViewById(R.id.protocolTv);
            Spanned text = (Spanned) protocol.getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                // getNextStartedActivity removes the intent it returns, so each click reads the
                // intent it started itself.
                span.onClick(protocol);
                urls.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + " "
                        + shadowOf(h.app).getNextStartedActivity().getStringExtra("url"));
            }
            for (int id : new int[] {R.id.userProtocolTv, R.id.privacyPolicyTv}) {
                login.findViewById(id).performClick();
                urls.add(((TextView) login.findViewById(id)).getText() + " "
                        + shadowOf(h.app).getNextStartedActivity().getStringExtra("url"));
            }
            return null;
        });
        // Spans come first, in text order, then the two separate links.
        assertEquals(Arrays.asList("《示例商家用户协议》 " + ConfigHelper.getUaAgreementUrl(),
                "《示例商家隐私权政策》 " + ConfigHelper.getAgreementUrl(),
                "《用户协议》 " + ConfigHelper.getUaAgreementUrl(),
                "《隐私政策》 " + ConfigHelper.getAgreementUrl()), urls);
    }

    /** The login screen as start opens it from a running activity. */
    static LoginActivity startLogin(AppHarness h) {
        // LoginActivity.start needs a running activity to start from, so a WebActivity is opened
        // first.
        Activity web = h.start(WebActivity.createWebIntent(h.app, h.backend.baseUrl() + "page/mine.html"));
        AppHarness.onMain(() -> {
            LoginActivity.start(web, null);
            return null;
        });
        return (LoginActivity) h.follow();
    }

    static Object picture(Activity a) {
        // Returns the Drawable object itself, so callers compare it by identity.
        return AppHarness.onMain(() -> ((ImageView) a.findViewById(R.id.picCodeImg)).getDrawable());
    }

    static boolean clickable(Activity a, int id) {
        return AppHarness.onMain(() -> a.findViewById(id).isClickable());
    }

    /**
     * isShown is true only when the view and all its ancestors are visible and attached.
     */
    static boolean shown(Activity a, int id) {
        return AppHarness.onMain(() -> a.findViewById(id).isShown());
    }
}
