/*
 * Sends callback registration to one of two places, chosen by SDK level: the shared
 * LifecycleDispatcher on old devices and the Application's own callback list otherwise.
 */
package app.sdk.monitor.lifecycle;

import android.app.Application;
import android.os.Build;

/**
 * Registers activity lifecycle callbacks. Below API 14 the platform has no such callbacks, so the
 * LifecycleDispatch* base activities forward their events to {@link LifecycleDispatcher} instead.
 */
public final class ActivityLifecycleHelper {

    private ActivityLifecycleHelper() {
    }

    /**
     * True when the base activities must dispatch the events themselves.
     */
    public static boolean isEnabled() {
        // ICE_CREAM_SANDWICH is API 14, so SDK_INT 10 gives true and SDK_INT 14 gives false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static void register(Application application, Application.ActivityLifecycleCallbacks callback) {
        if (isEnabled()) {
            LifecycleDispatcher.getInstance().register(callback);
        } else {
            application.registerActivityLifecycleCallbacks(callback);
        }
    }

    /**
     * Takes the same branch as register because the SDK level is fixed at run time, so a callback
     * is removed from the list it was added to.
     */
    public static void unregister(Application application, Application.ActivityLifecycleCallbacks callback) {
        if (isEnabled()) {
            LifecycleDispatcher.getInstance().unregister(callback);
        } else {
            application.unregisterActivityLifecycleCallbacks(callback);
        }
    }
}
