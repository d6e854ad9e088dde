/*
 * Contract for a refreshing view: callers start, stop and query refreshing, toggle it, register a
 * listener and get the layout to show.
 */
package cn.raldelor.hybrid.core.view.refresh.api;

import android.content.Context;
import android.view.View;

public interface Refresher {

    boolean isRefreshing();

    void stopRefresh();

    View getRefreshLayout();

    void startRefresh();

    void setOnRefreshListener(OnRefreshListener onRefreshListener);

    void setRefreshEnable(boolean enable);

    /**
     * The factory creates a Refresher from a Context and a View.
     */
    abstract class RefresherFactory {
        public abstract Refresher createRefresher(Context context, View view);
    }
}
