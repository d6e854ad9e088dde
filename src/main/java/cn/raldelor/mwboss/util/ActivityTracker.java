/*
 * Tracks live activities through soft references so they can all be finished at once. register
 * installs one lifecycle listener through ActivityLifecycleHelper, which adds a reference on
 * create and removes it on destroy. unregister detaches that listener and empties the list.
 * finishAll walks the list from newest to oldest and finishes each activity that is still
 * reachable.
 */
package cn.raldelor.mwboss.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.hybrid.util.ActivityLifecycleListener;
import app.sdk.monitor.lifecycle.ActivityLifecycleHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {

    private static List<SoftReference<Activity>> activityRefs = new ArrayList<>();
    /**
     * Non-null exactly while a listener is installed, which makes repeated register or unregister
     * calls do nothing.
     */
    private static ActivityLifecycleListener sTracker;

    public static void unregister(Application application) {
        if (sTracker != null) {
            ActivityLifecycleHelper.unregister(application, sTracker);
            sTracker = null;
            activityRefs.clear();
        }
    }

    public static void register(Application application) {
        if (sTracker == null) {
            sTracker = new ActivityLifecycleListener() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    SoftReference<Activity> reference = findReference(activity);
                    // Duplicates are skipped, so a repeated create callback for the same instance
                    // keeps one entry.
                    if (reference == null) {
                        activityRefs.add(new SoftReference<>(activity));
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    SoftReference<Activity> reference = findReference(activity);
                    if (reference != null) {
                        reference.clear();
                        activityRefs.remove(reference);
                    }
                }
            };
            ActivityLifecycleHelper.register(application, sTracker);
        }
    }

    @Nullable
    private static SoftReference<Activity> findReference(Activity activity) {
        synchronized (activityRefs) {
            for (SoftReference<Activity> ref : activityRefs) {
                // Compared by identity; entries whose activity has been collected return null and
                // never match a live activity.
                if (ref.get() == activity) {
                    return ref;
                }
            }
        }
        return null;
    }

    public static void finishAll() {
        synchronized (activityRefs) {
            // Walking backwards finishes the most recently created activity first.
            for (int i = activityRefs.size() - 1; i >= 0; --i) {
                SoftReference<Activity> reference = activityRefs.get(i);
                if (reference != null) {
                    Activity activity = reference.get();
                    if (activity != null) {
                        activity.finish();
                        // A zero animation pair closes each activity without a transition.
                        activity.overridePendingTransition(0, 0);
                    }
                }
            }
        }
    }
}
