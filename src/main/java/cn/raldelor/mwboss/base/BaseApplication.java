/*
 * Application class that installs multidex, registers the foreground, activity-stack and
 * activity-tracking helpers at startup, and forwards memory-trim levels to ForegroundMonitor.
 */
package cn.raldelor.mwboss.base;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import cn.raldelor.mwboss.util.ActivityStack;
import cn.raldelor.mwboss.util.ActivityTracker;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.mwboss.util.ForegroundMonitor;

public class BaseApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate runs, so that classes in secondary
        // dex files can be loaded.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ForegroundMonitor.register(this);
        ActivityStack.register(this);
        ActivityTracker.register(this);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Only ForegroundMonitor is unregistered here; ActivityTracker is unregistered in exit().
        ForegroundMonitor.unregister(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ForegroundMonitor.onAppEvent(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void exit() {
        // Closes the app through its launcher entry (exitApp), then stops activity tracking.
        DialogUtils.AppExit.exitThroughLauncher(this);
        ActivityTracker.unregister(this);
    }
}
