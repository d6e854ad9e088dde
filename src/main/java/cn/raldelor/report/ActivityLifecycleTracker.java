/*
 * Tracks whether the app is in the foreground by counting activity lifecycle callbacks, and tells
 * a ForegroundListener about transitions. A stop that leaves the resumed count no higher than the
 * paused count marks the app as backgrounded and calls onBackground. The next activity start after
 * that calls onForeground once. ReportSdk registers an instance with the Application and acts as
 * its listener.
 */
package cn.raldelor.report;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The counters are static and only ever increase, and the foreground state is their
     * difference. For example, 3 resumes and 2 pauses mean one activity is currently resumed.
     */
    private static int resumedCount;
    private static int pausedCount;
    private static int startedCount;
    private static int stoppedCount;

    /**
     * Starts false, so the first activity start after launch does not fire onForeground. Only a
     * return after a background transition does.
     */
    private boolean inBackground;
    private ForegroundListener listener;

    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++pausedCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumedCount;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
        if (inBackground) {
            inBackground = false;
            if (listener != null) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stoppedCount;
        // The previous activity stops after the next one resumes. Going from A to B gives resumed
        // 1, paused 1, then resumed 2 before A stops, so 2 > 1 and switching activities is not
        // treated as backgrounding.
        if (!isForeground()) {
            inBackground = true;
            if (listener != null) {
                listener.onBackground();
            }
        }
    }

    /**
     * True while more resumes than pauses have been seen, meaning some activity is currently
     * resumed.
     */
    public static boolean isForeground() {
        return resumedCount > pausedCount;
    }

    public interface ForegroundListener {
        void onBackground();
        void onForeground();
    }
}
