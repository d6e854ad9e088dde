/*
 * Single-method callback for a refresh, registered on a Refresher through setOnRefreshListener.
 */
package cn.raldelor.hybrid.core.view.refresh.api;

public interface OnRefreshListener {

    void onRefresh();

}
