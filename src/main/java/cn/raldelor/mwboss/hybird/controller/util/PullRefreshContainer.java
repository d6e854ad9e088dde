/*
 * Page host extended with pull-to-refresh controls that ExtUtilController's deprecated actions
 * call.
 */
package cn.raldelor.mwboss.hybird.controller.util;

import app.page.contract.HybridPageHost;

public interface PullRefreshContainer extends HybridPageHost {

    @Deprecated
    void startAutoRefresh();

    @Deprecated
    void finishRefresh();

    @Deprecated
    void setWebViewPullRefreshEnabled(boolean enable);
}
