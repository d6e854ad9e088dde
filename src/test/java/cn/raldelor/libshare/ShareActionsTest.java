/*
 * Exercises the share actions a page calls through the bridge. Each test reads back the popup
 * panel the app shows, taps its items, and checks the JSON reply that the action's callback
 * receives. Without WeChatApp.install, a pick ends in a toast and an error reply. After install,
 * the tests catch the intent the app starts, decode the request from its extras, and inject a
 * response through the app's entry activity. The reply code then reflects that answer. Every click
 * runs on the main thread through AppHarness.onMain, and the looper is then settled so the click's
 * follow-up work lands before the assertions.
 */
package cn.raldelor.libshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageButton;

import app.modules.wechat.WeChatApp;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import cn.raldelor.hybrid.api.controller.BridgePage;
import cn.raldelor.mwboss.AppHarness;

/**
 * J26: share, wx_share and the top-bar share button through WXShareHelper, the share panel and WeChatShare, with the WeChat
 * OpenSDK as it runs without the WeChat app (it accepts only the real app, by its signature): the panel offers the scenes,
 * and a pick is answered as a failure; and with WeChat installed as the SDK looks for it (WeChatApp).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = BridgePage.Recording.class)
public class ShareActionsTest {

    /**
     * Returns the latest popup the application's shadow recorded. After a second share call this
     * is the new panel, not the first one.
     */
    private static PopupWindow panel(BridgePage page) {
        return shadowOf(page.harness.app).getLatestPopupWindow();
    }

    /**
     * Clicks the panel item with this id on the main thread, then runs 300 ms of looper time. This
     * lets the click's handlers, the toast and any reply happen before the caller checks them.
     */
    private static void tap(PopupWindow panel, int id) {
        AppHarness.onMain(() -> panel.getContentView().findViewById(id).performClick());
        AppHarness.settle(300);
    }

    /**
     * Reads an item's visibility straight from the panel's content view. The id must exist in the
     * panel's layout, or findViewById returns null and getVisibility throws.
     */
    private static int visibility(PopupWindow panel, int id) {
        return panel.getContentView().findViewById(id).getVisibility();
    }

    /**
     * With WeChat not installed, share shows the full panel, and a pick of the WeChat item is
     * answered with a toast and reply 101.
     */
    @Test
    public void sharePanelPickIsAnsweredWithoutWeChat() throws Exception {
        BridgePage page = new BridgePage();
        // The image URL points at the backend this harness runs, so fetching the thumbnail stays
        // on the local server.
        String img = page.harness.backend.baseUrl() + "img/120x120/3366ff.png";
        String cb = page.call("util", "share", "{\"link\":\"https://m.example/a\",\"title\":\"标题\",\"content\":\"内容\",\"img\":\"" + img + "\"}");
        PopupWindow shown = panel(page);
        assertTrue(shown.isShowing());
        tap(shown, ResourceIds.weixin);
        assertEquals("您的设备未安装微信", ShadowToast.getTextOfLatestToast());
        JSONObject reply = page.reply(cb);
        assertEquals(101, reply.getInt("errorCode"));

        // wx_share: several scenes → the panel offers just those; one scene → shared at once; bad params → 102
        cb = page.call("util", "wx_share", "{\"type\":5,\"webpageUrl\":\"https://m.example/b\",\"title\":\"t\",\"description\":\"d\",\"thumbImageUrl\":\""
                + img + "\",\"scenes\":[0,2]}");
        // Asking for scenes 0 and 2 shows a fresh panel with only those items visible. The
        // timeline item is hidden.
        PopupWindow limited = panel(page);
        assertNotSame(shown, limited);
        assertEquals(View.VISIBLE, visibility(limited, ResourceIds.weixin));
        assertEquals(View.GONE, visibility(limited, ResourceIds.weixinCircle));
        assertEquals(View.VISIBLE, visibility(limited, ResourceIds.ll_wx_favorite));
        // The favourites pick is answered 106, not the 101 that share gave for the same missing
        // app, so the two actions report it with different codes.
        tap(limited, ResourceIds.ll_wx_favorite);
        assertEquals(106, page.reply(cb).getInt("errorCode"));

        // A single scene skips the panel and shares at once. The reply arrives without any tap,
        // and the latest popup is still the limited one, which shows that no new panel opened.
        cb = page.call("util", "wx_share", "{\"type\":1,\"text\":\"你好\",\"scenes\":[1]}");
        assertEquals(106, page.reply(cb).getInt("errorCode"));
        assertTrue(panel(page) == limited);
        // Type 1 with no text field is rejected before anything is shared.
        assertEquals(102, page.reply(page.call("util", "wx_share", "{\"type\":1,\"scenes\":[1]}")).getInt("errorCode"));
    }

    /**
     * The share button in the top bar of a page opened by jump_web_with_share must open the same
     * panel.
     */
    @Test
    public void topBarShareButtonOpensThePanel() throws Exception {
        BridgePage page = new BridgePage();
        page.call("util", "jump_web_with_share", "{\"url\":\"" + page.harness.backend.baseUrl() + "page/home.html\","
                + "\"link\":\"https://m.example/c\",\"title\":\"分享页\",\"content\":\"c\",\"img\":\"\"}");
        // follow starts the activity that jump_web_with_share fired and returns the new top, which
        // must differ from the calling page's activity.
        Activity shared = page.harness.follow();
        assertNotSame(page.activity, shared);
        // Takes the last shown AppCompatImageButton in the window's view tree as the share button.
        View button = AppHarness.onMain(() -> last(shared.getWindow().getDecorView(), null));
        AppHarness.onMain(() -> button.performClick());
        AppHarness.settle(300);
        // The timeline pick gets the same toast as the plain WeChat pick in the first test.
        tap(panel(page), ResourceIds.weixinCircle);
        assertEquals("您的设备未安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** The request the app sent to WeChat, read back as the SDK reads it. */
    private static SendMessageToWX.Req sent(BridgePage page) {
        // Polls for up to 15 s rather than settling once, since the send can follow background
        // work that finishes in real time.
        AppHarness.waitFor(() -> shadowOf(page.harness.app).peekNextStartedActivity() != null);
        Intent sent = shadowOf(page.harness.app).getNextStartedActivity();
        // The intent must be explicit and aimed at the package WeChatApp registers. An intent
        // without a component would fail here with a null pointer.
        assertEquals(WeChatApp.PACKAGE, sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // fromBundle fills the request from the intent's extras, the way the SDK decodes what it
        // receives.
        req.fromBundle(sent.getExtras());
        return req;
    }

    /**
     * Plays WeChat's reply: the response with this errCode goes into the intent that
     * WeChatApp.answer builds for the app's entry activity. The harness starts that intent, then
     * settles 500 ms so the bridge reply is delivered.
     */
    private static void answer(BridgePage page, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        page.harness.start(WeChatApp.answer(page.harness.app, ".wxapi.WXEntryActivity", resp));
        AppHarness.settle(500);
    }

    /**
     * J26 with WeChat installed: share (panel pick) and wx_share (one scene, at once) send a SendMessageToWX.Req with the page's
     * fields, scene and a thumbnail fetched from the page's URL under 32 KB; WeChat's answer 0 / -2 / -1 / -4 is the reply.
     */
    @Test
    public void sharedToWeChatAndAnswered() throws Exception {
        BridgePage page = new BridgePage();
        WeChatApp.install(page.harness.app);
        // Asks the backend for a bigger image than the first test, so the thumbnail limit checked
        // below is tested against a larger source.
        String img = page.harness.backend.baseUrl() + "img/900x900/3366ff.png";
        String cb = page.call("util", "share", "{\"link\":\"https://m.example/a\",\"title\":\"标题\",\"content\":\"内容\",\"img\":\"" + img + "\"}");
        tap(panel(page), ResourceIds.weixinCircle);
        SendMessageToWX.Req req = sent(page);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("标题", req.message.title);
        assertEquals("https://m.example/a", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // thumbData must be non-empty and at most 32 * 1024 = 32768 bytes.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);
        answer(page, 0);
        assertEquals(0, page.reply(cb).getInt("errorCode"));

        cb = page.call("util", "wx_share", "{\"type\":5,\"webpageUrl\":\"https://m.example/b\",\"title\":\"t\",\"description\":\"d\",\"thumbImageUrl\":\""
                + img + "\",\"scenes\":[2]}");
        req = sent(page);
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, req.scene);
        assertEquals("https://m.example/b", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);
        // A WeChat answer of -2 comes back to the page as 105.
        answer(page, -2);
        assertEquals(105, page.reply(cb).getInt("errorCode"));

        // Answers -1 and -4 both map to 106. Each pass sends a fresh text share and consumes its
        // own intent in sent.
        int[] codes = {-1, -4};
        for (int code : codes) {
            cb = page.call("util", "wx_share", "{\"type\":1,\"text\":\"你好\",\"scenes\":[1]}");
            req = sent(page);
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals("你好", req.message.description);
            answer(page, code);
            assertEquals(106, page.reply(cb).getInt("errorCode"));
        }
    }

    /**
     * Walks the tree depth-first and overwrites found with every shown AppCompatImageButton, so
     * the result is the last such button in layout order. It is null if there is none. Callers
     * pass null as found.
     */
    private static View last(View view, View found) {
        if (view instanceof AppCompatImageButton && view.isShown()) found = view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found = last(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
