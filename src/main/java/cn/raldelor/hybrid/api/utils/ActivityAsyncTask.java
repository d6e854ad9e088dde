/*
 * Subclasses decide through isCurrent whether an activity is still theirs. showLoading and
 * hideLoading lay one lazily built spinner overlay over the activity's content frame through
 * OverlayHelper.
 */
package cn.raldelor.hybrid.api.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.overlay.OverlayHelper;

/**
 * AsyncTask bound to an activity, with a loading overlay over the activity's content. The overlay
 * is shown and hidden only while {@link #isCurrent(Activity)} holds and the activity is alive.
 */
public abstract class ActivityAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private View loadingView;

    public abstract boolean isCurrent(Activity activity);

    public void showLoading(Activity activity) {
        if (!isAlive(activity)) {
            return;
        }
        // Built on the first show and reused by later shows and hides of the same task.
        if (loadingView == null) {
            FrameLayout layout = new FrameLayout(activity);
            ProgressBar progressBar = new ProgressBar(activity);
            layout.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loadingView = layout;
        }
        OverlayHelper.showOverlay((ViewGroup) activity.findViewById(android.R.id.content), loadingView, 0);
    }

    public void hideLoading(Activity activity) {
        if (!isAlive(activity)) {
            return;
        }
        OverlayHelper.hideOverlay((ViewGroup) activity.findViewById(android.R.id.content), loadingView);
    }

    private boolean isAlive(Activity activity) {
        // The checks run in order: null first, so isFinishing is never called on null, and
        // isCurrent last, so a subclass only ever sees a non-null activity that is not finishing.
        return activity != null && !activity.isFinishing() && isCurrent(activity);
    }
}
