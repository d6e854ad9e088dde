/*
 * Fragment that reports its page to Umeng analytics when VisibilityFragment signals it became
 * visible, and ends the page when it becomes invisible. Nothing is sent while pageName is empty.
 */
package cn.raldelor.mwboss.base;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

public class PageTrackingFragment extends VisibilityFragment {
    private String pageName;

    private void startPageTracking() {
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageStart(pageName);
            MobclickAgent.onResume(getActivity());
        }
    }

    private void endPageTracking() {
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageEnd(pageName);
            MobclickAgent.onPause(getActivity());
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        startPageTracking();
    }

    @Override
    public void onInvisible() {
        endPageTracking();
        super.onInvisible();
    }
}
