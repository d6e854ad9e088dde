/*
 * Application subclass that, once the base onCreate has run, stores itself for static access,
 * sends RxJava errors that no subscriber can receive to the logger, and registers permissions.
 */
package cn.raldelor.mwboss.app;

import cn.raldelor.mwboss.base.BaseApplication;
import cn.raldelor.mwboss.permission.PermissionManager;
import cn.raldelor.mwboss.util.DialogUtils.Logger;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public class BossApplication extends BaseApplication {
    private static BossApplication app;


    /**
     * Returns null until onCreate has run.
     */
    public static BossApplication getApp() {
        return app;
    }

    private void setRxJavaErrorHandler() {
        // Replaces RxJava's default handling, which passes such errors to the thread's
        // uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.logError(throwable);
            }
        });

    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        setRxJavaErrorHandler();
        //注册权限
        PermissionManager.getInstance().registerPermissions();


    }
}
