/*
 * Tracks when the app goes to the background and comes back, and notifies registered
 * ForegroundCallback listeners. A hidden-UI trim event passed to onAppEvent marks a resume as
 * pending and fires onBackgrounded. The next activity resume seen by the lifecycle dispatcher
 * clears the mark and fires onForegrounded once. State lives in a lazily created singleton, and
 * register must run with the Application before any resume is seen. unregister discards the
 * singleton, so a later register starts fresh.
 */
package cn.raldelor.mwboss.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ForegroundMonitor{

    private static ForegroundMonitor instance;

    private CallbackDispatcher callbacks = new CallbackDispatcher();

    /**
     * Set when the UI is hidden and cleared by the first resume that follows, so each background
     * notice is paired with at most one foreground notice.
     */
    private boolean resumePending;
    /**
     * Stops register from adding the same dispatcher to the Application twice.
     */
    private boolean registered;


    private static void clearInstance(){
        if (instance != null){
            instance.callbacks = null;
            instance = null;
        }
    }

    private static ForegroundMonitor getInstance(){
        if (instance == null) instance = new ForegroundMonitor();
        return instance;
    }

    public static boolean isResumePending() {
        return getInstance().resumePending;
    }

    public static void register(Application application){
        if (!getInstance().registered) {
            getInstance().registered = true;
            application.registerActivityLifecycleCallbacks(getInstance().callbacks);
        }
    }

    public static void unregister(Application application){
        application.unregisterActivityLifecycleCallbacks(getInstance().callbacks);
        // Dropping the instance resets registered and resumePending, and the next call builds a
        // new dispatcher with no callbacks.
        clearInstance();
    }

    public static void removeCallback(ForegroundCallback callback){
        getInstance().callbacks.removeCallback(callback);
    }

    // 界面不可见时视为进入后台
    public static void onAppEvent(int eventType) {
        switch (eventType) {
            // Only this trim level counts; any other eventType is ignored.
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                getInstance().resumePending = true;
                getInstance().callbacks.notifyBackgrounded();
                break;
        }
    }

    public static void addCallback(ForegroundCallback callback){
        getInstance().callbacks.addCallback(callback);
    }



    static final class CallbackDispatcher implements Application.ActivityLifecycleCallbacks{

        private List<ForegroundCallback> callbacks =  new ArrayList<>();

        /**
         * Copies the list under the lock, so listeners can add or remove callbacks while being
         * notified without changing the array being iterated.
         */
        private ForegroundCallback[]       snapshotCallbacks(){
            synchronized (callbacks){
                ForegroundCallback[] array = new ForegroundCallback[callbacks.size()];
                return callbacks.toArray(array);
            }
        }

        public void removeCallback(ForegroundCallback callback){
            synchronized (callbacks){
                callbacks.remove(callback);
            }

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // A resume with no background seen first, such as moving between activities, sends
            // nothing.
            if (getInstance().resumePending) {
                getInstance().resumePending = false;
                notifyResumed();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }


        public void addCallback(ForegroundCallback callback) {
            synchronized (callbacks) {
                // Duplicate registrations are ignored, so each listener is called once per event.
                if (!this.callbacks.contains(callback)){
                    this.callbacks.add(callback);
                }
            }

        }

        private void notifyResumed() {
            for (ForegroundCallback cb : snapshotCallbacks()) {
                if (cb != null) {
                    cb.onForegrounded();
                }
            }
        }

        private void notifyBackgrounded() {
            for (ForegroundCallback cb : snapshotCallbacks()) {
                if (cb != null) {
                    cb.onBackgrounded();
                }
            }
        }


    }


    public interface ForegroundCallback{

        void onForegrounded();
        void onBackgrounded();
    }

}
