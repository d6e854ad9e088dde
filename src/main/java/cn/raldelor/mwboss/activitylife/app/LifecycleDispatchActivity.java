/*
 * Forwards seven Activity lifecycle callbacks to the shared LifecycleDispatcher singleton, but
 * only while ActivityLifecycleHelper.isEnabled() returns true. The flag is read again on every
 * callback, so turning it off stops events from the next callback on. Each override calls super
 * first, so listeners learn of a step after the framework has done it. Subclasses that override
 * these methods must call super, or those events are not dispatched.
 */
package cn.raldelor.mwboss.activitylife.app;

import android.app.Activity;
import android.os.Bundle;

import app.sdk.monitor.lifecycle.ActivityLifecycleHelper;
import app.sdk.monitor.lifecycle.LifecycleDispatcher;

/**
 * Activity生命周期事件派发
 *
 */
public abstract class LifecycleDispatchActivity extends Activity {

    /**
     * savedInstanceState is null on a fresh launch and is passed to the dispatcher as received.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ActivityLifecycleHelper.isEnabled()) {
            LifecycleDispatcher.getInstance().onActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ActivityLifecycleHelper.isEnabled()) {
            LifecycleDispatcher.getInstance().onActivityDestroyed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ActivityLifecycleHelper.isEnabled()) {
            LifecycleDispatcher.getInstance().onActivityPaused(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ActivityLifecycleHelper.isEnabled()) {
            LifecycleDispatcher.getInstance().onActivityResumed(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // outState already holds the framework's saved state when the dispatcher gets it.
        super.onSaveInstanceState(outState);
        if (ActivityLifecycleHelper.isEnabled()) {
            LifecycleDispatcher.getInstance().onActivitySaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (ActivityLifecycleHelper.isEnabled()) {
            LifecycleDispatcher.getInstance().onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ActivityLifecycleHelper.isEnabled()) {
            LifecycleDispatcher.getInstance().onActivityStopped(this);
        }
    }
}
