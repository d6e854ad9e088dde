/*
 * Keeps one process-wide list of lifecycle callbacks and fans each forwarded activity event out to
 * all of them in registration order. Adding and removing happen under the lock. Each event copies
 * the list under the lock and then calls the callbacks outside it.
 */
package app.sdk.monitor.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the events the base activities forward to every registered callback.
 */
public final class LifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    private static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();

    /**
     * Duplicates are kept. A callback registered twice runs twice per event, and since unregister
     * removes only its first occurrence, it takes two calls to remove it.
     */
    private final List<Application.ActivityLifecycleCallbacks> callbacks = new ArrayList<>();

    public static LifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Package-private, so only code in this package, such as ActivityLifecycleHelper, can
     * register.
     */
    synchronized void register(Application.ActivityLifecycleCallbacks callback) {
        callbacks.add(callback);
    }

    synchronized void unregister(Application.ActivityLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }

    /**
     * Dispatching over a copy lets a callback, or another thread, register or unregister during an
     * event without a ConcurrentModificationException; such changes take effect from the next
     * event.
     */
    private synchronized Application.ActivityLifecycleCallbacks[] snapshot() {
        return callbacks.toArray(new Application.ActivityLifecycleCallbacks[0]);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (Application.ActivityLifecycleCallbacks c : snapshot()) c.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : snapshot()) c.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : snapshot()) c.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : snapshot()) c.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : snapshot()) c.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks c : snapshot()) c.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : snapshot()) c.onActivityDestroyed(activity);
    }
}
