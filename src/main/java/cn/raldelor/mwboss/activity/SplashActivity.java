/*
 * Launch screen that holds back all app setup until the privacy agreement is given. Once views are
 * bound, initAfterViews hands PrivacyProtocolFragment a callback, and only that callback's
 * onAgreed runs initServices. initServices initialises the app, shows the splash ad fragment,
 * starts the push SDK with its service classes and fetches the app config. onResume and onPause
 * report page and session events to the analytics SDK under one fixed page name.
 */
package cn.raldelor.mwboss.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.fragment.PrivacyProtocolFragment;
import app.fragment.SplashAdFragment_;

import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.app.AppInitializer;
import cn.raldelor.mwboss.base.SplashBaseActivity;
import cn.raldelor.mwboss.push.GTMessageIntentService;
import cn.raldelor.mwboss.push.GTPushService;
import cn.raldelor.mwboss.util.AppConfigManager;
import cn.raldelor.mwboss.util.FragmentHelper;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.welcome_activity)
public class SplashActivity extends SplashBaseActivity {

    private void initServices() {
        // App initialisation comes first, before the splash fragment, push SDK and config fetch
        // that follow.
        new AppInitializer(getApplication()).init();
        setupFragmentRouter();
        PushManager.getInstance().initialize(this.getApplicationContext(), GTPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GTMessageIntentService.class);
        AppConfigManager.getInstance().fetch();
    }


    private void setupFragmentRouter() {
        FragmentHelper.FragmentBuilder fragmentBuilder = FragmentHelper.newBuilder(this);
        // The fragment goes into R.id.container of welcome_activity, so this needs the layout to
        // be set already; the @AfterViews path ensures that.
        fragmentBuilder.setContainerId(R.id.container);
        fragmentBuilder.show(SplashAdFragment_.class);
    }

    @AfterViews
    void initAfterViews() {
        // This callback is the only caller of initServices in this class, so nothing below is set
        // up until onAgreed fires.
        PrivacyProtocolFragment.showIfNeeded(this.getSupportFragmentManager(), new PrivacyProtocolFragment.AgreeCallback() {
            @Override
            public void onAgreed() {
                initServices();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Page end is reported before the session pause and before super.onPause. This mirrors
        // onResume, which starts the page after super.onResume.
        MobclickAgent.onPageEnd("启动页面");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("启动页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void startPageTracking() {

    }
}
