/*
 * Builds a DefaultRefreshLayout around the given content view and returns it as a Refresher.
 * Instances come only from newInstance, because the constructor is private.
 */
package cn.raldelor.hybrid.core.view.refresh;

import android.content.Context;
import android.view.View;

import cn.raldelor.hybrid.core.view.refresh.api.Refresher;

public class DefaultRefreshLayoutFactory extends Refresher.RefresherFactory {

    private DefaultRefreshLayoutFactory() {

    }

    public static DefaultRefreshLayoutFactory newInstance() {
        return new DefaultRefreshLayoutFactory();
    }

    @Override
    public Refresher createRefresher(Context context, View child) {
        DefaultRefreshLayout defaultRefreshLayout = new DefaultRefreshLayout(context);
        defaultRefreshLayout.setRefreshChild(child);
        return defaultRefreshLayout;
    }
}
