/*
 * Gives ListActivity-based screens the same lifecycle reporting as other activities. Every
 * overridden callback first runs the ListActivity behaviour through super, then, if
 * ActivityLifecycleHelper.isEnabled(), hands the activity to the matching LifecycleDispatcher
 * method. Because isEnabled() is checked on each call rather than once, a dispatcher can see an
 * incomplete sequence, such as a stop with no matching start, if the flag changes while the
 * activity is alive.
 */
package cn.raldelor.mwboss.activitylife.app;

import android.app.ListActivity;
import android.os.Bundle;

import app.sdk.monitor.lifecycle.ActivityLifecycleHelper;
import app.sdk.monitor.lifecycle.LifecycleDispatcher;

public class LifecycleDispatchListActivity extends ListActivity {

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
        // Paused is reported after super.onPause(), so the activity is already paused when
        // listeners run.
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
