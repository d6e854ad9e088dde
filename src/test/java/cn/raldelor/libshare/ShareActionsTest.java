package cn.raldelor.libshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageButton;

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
 * and a pick is answered as a failure.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = BridgePage.Recording.class)
public class ShareActionsTest {

    private static PopupWindow panel(BridgePage page) {
        return shadowOf(page.harness.app).getLatestPopupWindow();
    }

    private static void tap(PopupWindow panel, int id) {
        AppHarness.onMain(() -> panel.getContentView().findViewById(id).performClick());
        AppHarness.settle(300);
    }

    private static int visibility(PopupWindow panel, int id) {
        return panel.getContentView().findViewById(id).getVisibility();
    }

    @Test
    public void sharePanelPickIsAnsweredWithoutWeChat() throws Exception {
        BridgePage page = new BridgePage();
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
        PopupWindow limited = panel(page);
        assertNotSame(shown, limited);
        assertEquals(View.VISIBLE, visibility(limited, ResourceIds.weixin));
        assertEquals(View.GONE, visibility(limited, ResourceIds.weixinCircle));
        assertEquals(View.VISIBLE, visibility(limited, ResourceIds.ll_wx_favorite));
        tap(limited, ResourceIds.ll_wx_favorite);
        assertEquals(106, page.reply(cb).getInt("errorCode"));

        cb = page.call("util", "wx_share", "{\"type\":1,\"text\":\"你好\",\"scenes\":[1]}");
        assertEquals(106, page.reply(cb).getInt("errorCode"));
        assertTrue(panel(page) == limited);
        assertEquals(102, page.reply(page.call("util", "wx_share", "{\"type\":1,\"scenes\":[1]}")).getInt("errorCode"));
    }

    @Test
    public void topBarShareButtonOpensThePanel() throws Exception {
        BridgePage page = new BridgePage();
        page.call("util", "jump_web_with_share", "{\"url\":\"" + page.harness.backend.baseUrl() + "page/home.html\","
                + "\"link\":\"https://m.example/c\",\"title\":\"分享页\",\"content\":\"c\",\"img\":\"\"}");
        Activity shared = page.harness.follow();
        assertNotSame(page.activity, shared);
        View button = AppHarness.onMain(() -> last(shared.getWindow().getDecorView(), null));
        AppHarness.onMain(() -> button.performClick());
        AppHarness.settle(300);
        tap(panel(page), ResourceIds.weixinCircle);
        assertEquals("您的设备未安装微信", ShadowToast.getTextOfLatestToast());
    }

    private static View last(View view, View found) {
        if (view instanceof AppCompatImageButton && view.isShown()) found = view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found = last(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
