/*
 * Exercises the page's authorization actions through the protocol BridgePage. get_user_token is
 * checked before and after an SMS login driven through LoginActivity's views. Logout happens
 * through a token_expired message and through the token_expired action, and the login screen is
 * then left with back. call_weixin_login is tried with and without WeChat installed via WeChatApp.
 * Actions that answer later are read as scripts recorded after a remembered scriptCount, and
 * paused() gives finishing screens the pause the replies rely on.
 */
package cn.raldelor.hybrid.api.controller.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.raldelor.hybrid.core.protocol.BridgePage;
import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.activity.LoginActivity;

import app.modules.wechat.WeChatApp;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** J17: the page's login, token and logout actions. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = BridgePage.RecordingWebView.class)
public class AuthActionsTest {

    /** The system pauses a finishing activity (Robolectric leaves that to its host). */
    private static void paused(Activity finishing) {
        // Only a screen that has already called finish() is paused here.
        assertTrue(finishing.isFinishing());
        AppHarness.onMain(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(finishing);
            return null;
        });
        // Gives what the pause triggers time to reach the page as a script.
        AppHarness.settle(500);
    }

    @Test
    public void loginTokenAndLogout() {
        AppHarness h = BridgePage.consentedApp();
        BridgePage p = new BridgePage(h).open(h.backend.baseUrl() + "page/home.html");
        p.loaded("首页");
        // 104 is the reply while no user is logged in; it comes back after logout as well.
        assertEquals(104, p.call("authorization", "get_user_token", null).get("errorCode").getAsInt());
        // call_native_login: the login screen, an SMS code from the server, login
        int from = p.scriptCount();
        // This action replies only when the login finishes, so its reply is read from
        // scriptsSince(from) and not from call.
        p.call("authorization", "call_native_login", null);
        Activity login = h.follow();
        assertTrue(login instanceof LoginActivity);
        String mobile = "13800138000";
        AppHarness.onMain(() -> {
            ((EditText) login.findViewById(R.id.phoneEt)).setText(mobile);
            return login.findViewById(R.id.genCodeBtn).performClick();
        });
        // The code request has to reach the backend before lastCode can return the SMS code it
        // issued for this number.
        AppHarness.settle(2000);
        AppHarness.onMain(() -> {
            ((EditText) login.findViewById(R.id.codeEt)).setText(h.backend.lastCode(mobile));
            ((CheckBox) login.findViewById(R.id.protocolCheckBox)).setChecked(true);
            // The protocol box is ticked together with the code, as the login button needs both.
            return login.findViewById(R.id.loginBtn).performClick();
        });
        AppHarness.settle(3000);
        paused(login);
        List<JsonObject> replies = p.scriptsSince(from);
        String token = h.backend.tokenOf(mobile);
        // The first reply after from must carry the token the backend issued for this number; the
        // replies are the failure message.
        assertEquals(String.valueOf(replies), token, replies.get(0).getAsJsonObject("data").get("token").getAsString());
        assertEquals(token, p.call("authorization", "get_user_token", null).getAsJsonObject("data").get("token").getAsString());
        // the page says the token expired: logged out
        assertEquals(null, p.call("util", "send_js_message", "{\"messageName\":\"token_expired\"}"));
        // After the token_expired message, no token is held, so 104 again.
        assertEquals(104, p.call("authorization", "get_user_token", null).get("errorCode").getAsInt());
        // token_expired: logged out and sent to login; leaving login cancels
        from = p.scriptCount();
        // The action logs out and opens the login screen.
        p.call("authorization", "token_expired", null);
        Activity again = h.follow();
        assertTrue(again instanceof LoginActivity);
        AppHarness.onMain(() -> { // back: the platform finishes the screen (Robolectric's back skips the app's finish())
            again.finish();
            return null;
        });
        paused(again);
        AppHarness.settle(1000);
        // Leaving login without logging in answers the earlier token_expired call with 105.
        assertEquals(105, p.scriptsSince(from).get(0).get("errorCode").getAsInt());
        // WeChat login without WeChat on the device
        assertEquals(101, p.call("authorization", "call_weixin_login", null).get("errorCode").getAsInt());
        // Without WeChat, the call answers 101 at once and shows a toast.
        assertEquals("您的设备未安装微信", ShadowToast.getTextOfLatestToast());
    }

    /**
     * J17 call_weixin_login with WeChat installed: SendAuth.Req to WeChat; its answer (same state) gives the auth code. When
     * WeChat cannot be opened, the login fails.
     */
    @Test
    public void weixinLoginAnsweredByWeChat() throws Exception {
        AppHarness h = BridgePage.consentedApp();
        BridgePage p = new BridgePage(h).open(h.backend.baseUrl() + "page/home.html");
        p.loaded("首页");
        WeChatApp.install(h.app);
        // Each pair is the errCode WeChat answers with and the expected result: 0 gives the auth
        // code, a non-zero expected value is the errorCode the page gets, and a negative one means
        // no reply. For example, {-2, 105} sends errCode -2 with the request's state and expects
        // errorCode 105.
        int[][] answers = {{0, 0}, {-2, 105}, {-4, 101}, {0, -1}};
        for (int[] answer : answers) {
            int from = p.scriptCount();
            // The call returns no immediate reply; WeChat's answer comes later.
            assertNull(p.call("authorization", "call_weixin_login", null));
            Intent sent = shadowOf(h.app).getNextStartedActivity();
            assertEquals(WeChatApp.PACKAGE, sent.getComponent().getPackageName());
            // The request is rebuilt from the extras of the intent sent to WeChat, so its state
            // can be echoed back.
            SendAuth.Req req = new SendAuth.Req(sent.getExtras());
            assertEquals("snsapi_userinfo", req.scope);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = answer[0];
            resp.state = answer[1] < 0 ? "other" : req.state; // an answer to another request is dropped
            resp.code = "code1";
            // The answer is delivered to the app's own WXEntryActivity, the way WeChat returns it.
            h.start(WeChatApp.answer(h.app, ".wxapi.WXEntryActivity", resp));
            AppHarness.settle(500);
            List<JsonObject> replies = p.scriptsSince(from);
            if (answer[1] < 0) assertTrue(replies.isEmpty());
            else if (answer[1] == 0) assertEquals("code1", replies.get(0).getAsJsonObject("data").get("auth_code").getAsString());
            else assertEquals(answer[1], replies.get(0).get("errorCode").getAsInt());
        }
        shadowOf(h.app).checkActivities(true); // WeChat's entry screen does not resolve: the request is not sent
        int from = p.scriptCount();
        // With activity checking on, sending to WeChat fails, and the call must answer 101 right
        // away.
        p.call("authorization", "call_weixin_login", null);
        assertEquals(101, p.scriptsSince(from).get(0).get("errorCode").getAsInt());
    }
}
