package app.modules.wechat;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import cn.raldelor.hybrid.api.controller.BridgePage;

/**
 * J25: the pay actions from a page through WxApiHandler and the WeChat OpenSDK, run as it runs with no WeChat app installed
 * (the SDK accepts only the real WeChat app, by its signature, so no payment can go out here and none is answered as paid).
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
        assertEquals(101, pay.getInt("errorCode"));
        JSONObject entrust = page.reply(page.call("pay", "call_wx_pay_entrust", "{\"entrustStr\":\"https://example.invalid/sign\"}"));
        assertEquals(101, entrust.getInt("errorCode"));
        assertEquals("微信客户端没有安装!", entrust.getString("errorMsg"));

        assertEquals(102, page.reply(page.call("pay", "call_wx_pay", null)).getInt("errorCode"));
        assertEquals(102, page.reply(page.call("pay", "call_wx_pay_entrust", "{}")).getInt("errorCode"));
        assertEquals(102, page.reply(page.call("pay", "call_ali_pay", "{\"payStr\":\"\"}")).getInt("errorCode"));
    }
}
