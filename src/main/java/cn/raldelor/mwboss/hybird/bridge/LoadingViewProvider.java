/*
 * Inflates the loading layout once at construction, without a parent, and hands that same view to
 * every getView call.
 */
package cn.raldelor.mwboss.hybird.bridge;

import android.app.Activity;
import android.view.View;

import app.overlay.ViewProvider;

import cn.raldelor.mwboss.R;

public class LoadingViewProvider implements ViewProvider {

    private Activity activity;
    private View view;

    public LoadingViewProvider(Activity activity) {
        this.activity = activity;
        view = View.inflate(this.activity, R.layout.common_loadingview_layout, null);
    }

    @Override
    public View getView() {
        return view;
    }
}
