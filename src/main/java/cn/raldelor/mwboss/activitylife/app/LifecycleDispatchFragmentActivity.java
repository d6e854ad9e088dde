/*
 * Reports the lifecycle of a FragmentActivity to the LifecycleDispatcher singleton, with one
 * dispatcher call per overridden callback. Each call is gated by
 * ActivityLifecycleHelper.isEnabled() and made after the super call. The class is concrete, so it
 * can be used as an activity itself or extended. An override in a subclass that skips super drops
 * that event.
 */
package cn.raldelor.mwboss.activitylife.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.sdk.monitor.lifecycle.ActivityLifecycleHelper;
import app.sdk.monitor.lifecycle.LifecycleDispatcher;

public class LifecycleDispatchFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ActivityLifecycleHelper.isEnabled()) {
            LifecycleDispatcher.getInstance().onActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        // The destroyed event is sent after super.onDestroy() has run, so listeners receive an
        // activity whose teardown has already happened.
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
        // Dispatching after super lets listeners see the bundle with the framework's own state
        // already written to it.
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
