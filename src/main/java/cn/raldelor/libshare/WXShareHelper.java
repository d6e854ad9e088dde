/*
 * Routes share and authorization requests from the hybrid core's social interfaces to WeChat.
 * setAppId builds and registers the IWXAPI; until it is called, api is null and appId unset when
 * they are passed to WeChatShare or WxAuthManager. shareTo chooses a path from the ShareBean. When
 * the target is fixed it shares directly. Otherwise it shows a SharePanel anchored to the
 * activity's decor view, and a selection starts a new WeChatShare with the chosen platform, the
 * same listener and the same bean.
 */
package cn.raldelor.libshare;

import android.app.Activity;
import android.view.View;

import cn.raldelor.hybrid.core.client.social.PlatformType;
import cn.raldelor.hybrid.core.client.social.ShareBean;
import cn.raldelor.hybrid.core.client.social.ShareEventListener;
import cn.raldelor.hybrid.core.client.social.ShareExecutor;
import cn.raldelor.hybrid.core.client.social.ShareListenerHost;
import cn.raldelor.hybrid.core.client.social.ShareService;
import cn.raldelor.libshare.ui.SharePanel;
import cn.raldelor.libshare.wechat.WeChatShare;
import cn.raldelor.libshare.wxauth.WxAuthManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXShareHelper implements ShareService, ShareExecutor, ShareListenerHost {

    /**
     * Only setAppId also rebuilds api. Assigning this public field directly leaves api built for
     * the previous id.
     */
    public String appId;
    private Activity activity;
    private IWXAPI api;

    public WXShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setAppId(String appId) {
        this.appId = appId;
        registerWx();
    }

    private void registerWx() {
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId);
        api.registerApp(appId);
    }

    @Override
    public void share(final ShareBean bean) {
        // Passes a null platform, so on the non-WeChat branch the panel is not narrowed to a
        // single platform.
        shareTo(null, null, bean);
    }

    @Override
    public void shareWithListener(ShareEventListener listener, ShareBean bean) {
        shareTo(null, listener, bean);
    }

    public void shareTo(final PlatformType platformType, final ShareEventListener listener, final ShareBean bean) {
        if (bean.isWxShare()) {
            // Type 6 is shared straight to a WeChat friend without a panel
            if (bean.getType() == 6) {
                new WeChatShare(activity, appId, api).share(listener, PlatformType.WX_FRIEND, bean);
            } else if (bean.getScenes() == null || bean.getScenes().length == 0) {

                // With no scenes the panel shows its default platforms, and the user's choice
                // arrives in onPlatformSelected.
                View parent = activity.getWindow().getDecorView();


                SharePanel panel = new SharePanel(activity, parent);
                panel.setListener(new SharePanel.OnPlatformSelectedListener() {
                    @Override
                    public void onPlatformSelected(PlatformType platformType) {
                        new WeChatShare(activity, appId, api).share(listener, platformType, bean);
                    }
                });
                panel.showAtBottom(parent);
            } else if (bean.getScenes().length == 1) {
                // Exactly one scene leaves nothing to choose, so it is mapped through
                // getSharePlatformType and shared at once.
                new WeChatShare(activity, appId, api).share(listener, bean.getSharePlatformType(bean.getScenes()[0]), bean);
            } else {
                View parent = activity.getWindow().getDecorView();
                // For example, two scenes give a two-element array, each entry mapped by
                // getSharePlatformType, and the panel shows only those two platforms.
                PlatformType[] platformTypes = new PlatformType[bean.getScenes().length];
                for (int i = 0; i < bean.getScenes().length; i++) {
                    platformTypes[i] = bean.getSharePlatformType(bean.getScenes()[i]);
                }

                SharePanel panel = new SharePanel(activity, parent);
                panel.setVisiblePlatforms(platformTypes);
                panel.setListener(new SharePanel.OnPlatformSelectedListener() {
                    @Override
                    public void onPlatformSelected(PlatformType platformType) {
                        new WeChatShare(activity, appId, api).share(listener, platformType, bean);
                    }
                });
                panel.showAtBottom(parent);
            }
        } else {

            View parent = activity.getWindow().getDecorView();


            SharePanel panel = new SharePanel(activity, parent);
            // The platformType argument is used only on this branch. Inside the listener, the
            // parameter of the same name shadows it and holds the user's choice.
            if (platformType != null)
                panel.setVisiblePlatform(platformType);
            panel.setListener(new SharePanel.OnPlatformSelectedListener() {
                @Override
                public void onPlatformSelected(PlatformType platformType) {
                    new WeChatShare(activity, appId, api).share(listener, platformType, bean);
                }
            });
            panel.showAtBottom(parent);
        }
    }


    /**
     * Starts WeChat authorization immediately, with the callback receiving the outcome.
     */
    @Override
    public void authorize(ShareListenerHost.ShareCallback callback) {
        new WxAuthManager(activity, appId, api).authorize(callback);
    }

}
