/*
 * Keeps static lists of live activities, filled by the lifecycle callbacks that register attaches
 * to an Application. An activity enters createdActivities on create and leaves it on destroy; it
 * enters resumedActivities on resume and leaves it on pause. getTopActivity reads only
 * resumedActivities, so it returns null until register has run and some activity is resumed.
 */
package cn.raldelor.mwboss.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

public class ActivityStack {

    private static ArrayList<Activity> createdActivities = new ArrayList<>();
    private static ArrayList<Activity> resumedActivities = new ArrayList<>();

    public static Activity getTopActivity() {
        if (resumedActivities.size() > 0) {
            // add appends at the end, so index 0 is the earliest resumed activity that has not yet
            // paused.
            return resumedActivities.get(0);
        }
        return null;
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                createdActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumedActivities.remove(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                createdActivities.remove(activity);
            }
        });
    }
}
