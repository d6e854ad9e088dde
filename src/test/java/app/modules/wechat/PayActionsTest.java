/*
 * Drives the pay actions of a recorded BridgePage and checks the errorCode each reply carries.
 * With no WeChat app, both WeChat actions reply 101, and missing or empty parameters reply 102.
 * For Alipay, each status string the installed stub returns is mapped to a code: 9000 to 0, 6001
 * to 105, and 8000, 6004 or no status to 101. For WeChat, the PayReq extras are checked in the
 * outgoing intent, and no reply comes until a PayResp reaches WXPayEntryActivity, where 0, -2 and
 * -1 give 0, 105 and 101. Coming back to the page without an answer gives 101, a forged checksum
 * gives no reply at all, and a pay screen that cannot be started gives 101 at once. The entrust
 * test repeats the answer and come-back cases through WXEntryActivity.
 */
package app.modules.wechat;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import cn.raldelor.hybrid.api.controller.BridgePage;
import cn.raldelor.mwboss.AppHarness;

/**
 * J25: the pay actions from a page through WxApiHandler and the WeChat OpenSDK or the Alipay SDK, run as they run with no WeChat
 * or Alipay app installed (no payment goes out and none is answered as paid), and with WeChat or Alipay installed in the package
 * manager as the SDK looks for it (WeChatApp, AlipayApp).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = BridgePage.Recording.class)
public class PayActionsTest {

    @Test
    public void withoutWeChatNothingIsPaid() throws Exception {
        BridgePage page = new BridgePage();
        JSONObject pay = page.reply(page.call("pay", "call_wx_pay", "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}"));
        // 101 is the reply for a missing WeChat client; the entrust check below shows the matching
        // not-installed message.
        assertEquals(101, pay.getInt("errorCode"));
        JSONObject entrust = page.reply(page.call("pay", "call_wx_pay_entrust", "{\"entrustStr\":\"https://example.invalid/sign\"}"));
        assertEquals(101, entrust.getInt("errorCode"));
        assertEquals("微信客户端没有安装!", entrust.getString("errorMsg"));

        // A null body, an empty entrust object and an empty payStr are all rejected with 102
        // before any app is looked up.
        assertEquals(102, page.reply(page.call("pay", "call_wx_pay", null)).getInt("errorCode"));
        assertEquals(102, page.reply(page.call("pay", "call_wx_pay_entrust", "{}")).getInt("errorCode"));
        assertEquals(102, page.reply(page.call("pay", "call_ali_pay", "{\"payStr\":\"\"}")).getInt("errorCode"));
    }

    /**
     * J25 Alipay without, then with Alipay installed: the order goes to Alipay's pay service; only its 9000 answer is paid, and
     * an answer without a status is a failure.
     */
    @Test
    public void aliPayIsAnsweredByAlipaysAnswer() throws Exception {
        BridgePage page = new BridgePage();
        AppHarness.settle(3000); // the SDK refuses a pay within 3 s of the last one (5000)
        // with no Alipay app the SDK answers 4000 when offline, or waits in its web cashier: never paid
        JSONObject none = page.reply(page.call("pay", "call_ali_pay", "{\"payStr\":\"app_id=2021&sign=abc\"}"));
        // Without Alipay the SDK may never answer, so a missing reply is accepted as well as 101;
        // what can never appear is a paid reply.
        assertTrue(none == null || none.getInt("errorCode") == 101);
        AlipayApp alipay = AlipayApp.install(page.harness.app);
        // Each row pairs the status Alipay returns with the errorCode the page must get; null
        // means no status in the answer at all.
        String[][] answers = {{"9000", "0"}, {"6001", "105"}, {"8000", "101"}, {"6004", "101"}, {null, "101"}};
        for (String[] answer : answers) {
            AppHarness.settle(3000);
            // The row's status is placed inside the order, so every order in the loop is
            // different.
            String order = "app_id=2021&biz_content=%7B%22out_trade_no%22%3A%22" + answer[0] + "%22%7D&sign=abc";
            // A null row builds only "memo={};result={}" with no resultStatus part.
            alipay.answer = (answer[0] == null ? "" : "resultStatus={" + answer[0] + "};") + "memo={};result={}";
            String cb = page.call("pay", "call_ali_pay", "{\"payStr\":\"" + order + "\"}");
            assertEquals(answer[1], page.reply(cb).getString("errorCode"));
            // Only the prefix is checked, so whatever the SDK appends after the order does not
            // fail the test.
            assertTrue(alipay.order.startsWith(order));
        }
    }

    static final String ORDER = "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\",\"noncestr\":\"n\","
            + "\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}";

    /**
     * J25 with WeChat installed: the PayReq goes to WeChat, and WeChat's answer to WXPayEntryActivity is the page's reply:
     * errCode 0 paid, -2 cancelled, -1 failed; back from WeChat with no answer, the result is unknown (101); an answer without
     * WeChat's checksum is not taken as paid.
     */
    @Test
    public void wxPayIsAnsweredByWeChatsAnswer() throws Exception {
        BridgePage page = new BridgePage();
        WeChatApp.install(page.harness.app);
        int[][] answers = {{0, 0}, {-2, 105}, {-1, 101}};
        for (int[] answer : answers) {
            String cb = page.call("pay", "call_wx_pay", ORDER);
            // The intent the app started is the one aimed at WeChat; its extras carry the PayReq
            // fields taken from ORDER.
            Intent sent = shadowOf(page.harness.app).getNextStartedActivity();
            assertEquals(WeChatApp.PACKAGE, sent.getComponent().getPackageName());
            assertEquals("pre1", sent.getStringExtra("_wxapi_payreq_prepayid"));
            assertEquals("s", sent.getStringExtra("_wxapi_payreq_sign"));
            // The page gets no reply while WeChat has not answered.
            assertTrue(page.replies(cb).isEmpty());
            PayResp resp = new PayResp();
            resp.errCode = answer[0];
            // Starting the app's entry activity with WeChat's answer is what finally produces the
            // reply for this callback.
            page.harness.start(WeChatApp.answer(page.harness.app, ".wxapi.WXPayEntryActivity", resp));
            assertEquals(answer[1], page.reply(cb).getInt("errorCode"));
        }
        String cb = page.call("pay", "call_wx_pay", ORDER);
        // A pause and resume with no answer in between gives 101.
        comeBack(page);
        assertEquals(101, page.reply(cb).getInt("errorCode"));
        cb = page.call("pay", "call_wx_pay", ORDER);
        PayResp forged = new PayResp();
        // The 32 zero bytes do not match the checksum WeChat would compute, so this answer must
        // not be taken as paid.
        page.harness.start(WeChatApp.answer(page.harness.app, ".wxapi.WXPayEntryActivity", forged).putExtra("_mmessage_checksum", new byte[32]));
        AppHarness.settle(500);
        // After 500 ms the forged answer has still produced no reply at all.
        assertTrue(page.replies(cb).isEmpty());
        // With checkActivities on, starting an activity that does not resolve fails, so the pay
        // intent cannot reach WeChat and the reply is 101 at once.
        shadowOf(page.harness.app).checkActivities(true); // WeChat's pay screen does not resolve: nothing is sent
        assertEquals(101, page.reply(page.call("pay", "call_wx_pay", ORDER)).getInt("errorCode"));
    }

    /** The user leaves the page for WeChat and comes back to it. */
    private static void comeBack(BridgePage page) {
        // The pause and resume run on the main thread, in the order the activity sees them when
        // the user switches to WeChat and back.
        AppHarness.onMain(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(page.activity);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(page.activity);
            return null;
        });
    }

    /**
     * J25 entrust with WeChat installed: WeChat's answer to the app's WXEntryActivity is the page's reply; back from WeChat with
     * no answer, the result is unknown (101).
     */
    @Test
    public void wxPayEntrustIsAnsweredAtTheEntryActivity() throws Exception {
        BridgePage page = new BridgePage();
        WeChatApp.install(page.harness.app);
        String cb = page.call("pay", "call_wx_pay_entrust", "{\"entrustStr\":\"http://127.0.0.1/sign\"}");
        assertTrue(page.replies(cb).isEmpty());
        OpenWebview.Resp resp = new OpenWebview.Resp();
        // WeChat's -2 at WXEntryActivity comes back as 105.
        resp.errCode = -2;
        page.harness.start(WeChatApp.answer(page.harness.app, ".wxapi.WXEntryActivity", resp));
        assertEquals(105, page.reply(cb).getInt("errorCode"));
        cb = page.call("pay", "call_wx_pay_entrust", "{\"entrustStr\":\"http://127.0.0.1/sign\"}");
        // As in the pay test, coming back with no answer gives 101.
        comeBack(page);
        assertEquals(101, page.reply(cb).getInt("errorCode"));
    }
}
