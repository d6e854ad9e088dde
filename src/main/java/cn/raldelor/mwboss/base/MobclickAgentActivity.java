/*
 * Activity base that reports page start and end to Umeng analytics around resume and pause, but
 * only once a subclass has set a non-empty page name.
 */
package cn.raldelor.mwboss.base;

import android.text.TextUtils;

import cn.raldelor.mwboss.activitylife.app.LifecycleDispatchAppCompatActivity;

import com.umeng.analytics.MobclickAgent;

public class MobclickAgentActivity extends LifecycleDispatchAppCompatActivity {

    private String pageName;

    protected void startPageTracking() {
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageStart(pageName);
            MobclickAgent.onResume(this);
        }
    }

    private void endPageTracking() {
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageEnd(pageName);
            MobclickAgent.onPause(this);
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPageTracking();
    }

    @Override
    protected void onPause() {
        // Tracking ends before super.onPause, mirroring onResume, where it starts after
        // super.onResume.
        endPageTracking();
        super.onPause();
    }

}
