/*
 * Wraps PreferenceActivity so that its create, start, resume, pause, stop, destroy and save-state
 * callbacks reach the LifecycleDispatcher singleton whenever ActivityLifecycleHelper.isEnabled()
 * is true at the moment of the callback. Each method keeps the same order: first the
 * PreferenceActivity implementation via super, then the dispatch. So the dispatcher never runs
 * before the framework's work for that step.
 */
package cn.raldelor.mwboss.activitylife.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import app.sdk.monitor.lifecycle.ActivityLifecycleHelper;
import app.sdk.monitor.lifecycle.LifecycleDispatcher;

/**
 * PreferenceActivity生命周期事件派发
 *
 */
public class LifecycleDispatchPreferenceActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ActivityLifecycleHelper.isEnabled()) {
            // savedInstanceState, null on a first launch, reaches listeners unchanged.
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
        super.onSaveInstanceState(outState);
        if (ActivityLifecycleHelper.isEnabled()) {
            LifecycleDispatcher.getInstance().onActivitySaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onStart() {
        // Started and stopped events come in pairs only while the flag stays the same across both
        // callbacks.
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
