/*
 * Forwards each lifecycle callback of this activity to the LifecycleDispatcher singleton, so
 * subclasses report to it without code of their own. Every callback checks
 * ActivityLifecycleHelper.isEnabled() separately, so switching it mid-life can give the dispatcher
 * a created without a destroyed, or the reverse. Subclasses that override these methods must call
 * super to keep the events flowing.
 */
package cn.raldelor.mwboss.activitylife.app;

import android.os.Bundle;

import app.sdk.monitor.lifecycle.ActivityLifecycleHelper;
import app.sdk.monitor.lifecycle.LifecycleDispatcher;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Same forwarding as LifecycleDispatchActivity, on an RxAppCompatActivity base. Super runs first
 * in each callback, so the base class's own lifecycle handling finishes before the dispatcher is
 * told.
 */
public class LifecycleDispatchAppCompatActivity extends RxAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created is reported with the same savedInstanceState the framework passed in, which is
        // null on a fresh start.
        if (ActivityLifecycleHelper.isEnabled()) {
            LifecycleDispatcher.getInstance().onActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        // Reported after super.onDestroy returns, making it the last step of this activity's life.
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

    /**
     * outState reaches the dispatcher after super has filled it, so anything listeners add sits
     * beside the framework's saved state.
     */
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
