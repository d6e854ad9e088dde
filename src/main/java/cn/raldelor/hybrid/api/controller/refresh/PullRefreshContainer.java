/*
 * Host contract for pull-to-refresh control of a hybrid page's web view.
 */
package cn.raldelor.hybrid.api.controller.refresh;

import app.page.contract.HybridPageHost;

public interface PullRefreshContainer extends HybridPageHost {
  void setWebViewPullRefreshEnabled(boolean enabled);

  void startAutoRefresh();

  void finishRefresh();
}
