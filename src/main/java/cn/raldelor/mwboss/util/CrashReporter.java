/*
 * Sets up Bugly crash reporting and also forwards each crash it handles to MonitorReporter. init
 * builds a UserStrategy with the channel from manifest meta-data, picks an app id by whether the
 * build is an in-house channel, and installs CrashCallback. When Bugly handles a crash, the
 * callback returns extra key-value data for its report. This includes the device id, Tinker patch
 * ids and, for a logged-in user, user id and mobile. It then calls reportNativeCrash, which sends
 * a separate log with the crash details.
 */
package cn.raldelor.mwboss.util;

import android.app.Application;
import android.content.Context;

import app.report.MonitorReporter;

import cn.raldelor.mwboss.base.ConfigHelper;
import cn.raldelor.mwboss.report.bean.nat.NativeCrashLogData;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.tinker.TinkerManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReporter {

    /**
     * 上报native crash日志
     *
     * @param crashType    crash的类型
     * @param errorType    errorType 错误类型
     * @param errorMessage errorMessage 错误信息
     * @param stackTrace   errorStack 堆栈
     */
    private static void reportNativeCrash(int crashType, String errorType, String errorMessage, String stackTrace) {
        // The message is fixed as native_crash, and the details go into the error map.
        NativeCrashLogData nativeCrashLogData = new NativeCrashLogData<>();
        nativeCrashLogData.setErrorMsg("native_crash");
        nativeCrashLogData.setCallStack(stackTrace);

        Map<String, Object> error = new HashMap<>();
        error.put("crashType", crashType);
        error.put("errorType", errorType);
        error.put("errorMessage", errorMessage);
        error.put("crashType", crashType);

        // Tinker ids are added only when TinkerManager is installed, since they come from it.
        if (TinkerManager.isTinkerManagerInstalled()) {
            error.put("tinkerId", TinkerManager.getTinkerId());
            error.put("newTinkerId", TinkerManager.getNewTinkerId());
        }

        nativeCrashLogData.setError(error);

        MonitorReporter.log(nativeCrashLogData);
    }

    /**
     * 注册crash统计
     */
    public static void init(Application application) {
        Context context = application.getApplicationContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(DialogUtils.AppExit.getMetaData(context, "UMENG_CHANNEL"));
        String appId;
        // The in-house channel check picks which app id Bugly reports under.
        if (!ConfigHelper.isInhouseChannel(context)) {
            appId = "<BUGLY_APP_ID>";
        } else {
            appId = "<BUGLY_INHOUSE_APP_ID>";
        }
        // Bugly waits 2000 ms after init before it starts reporting.
        strategy.setAppReportDelay(2000);
        strategy.setCrashHandleCallback(new CrashCallback(context));
        // Logger's debug mode also switches Bugly's debug output.
        Bugly.init(context, appId, DialogUtils.Logger.isDebugMode(), strategy);
        Bugly.setIsDevelopmentDevice(context, ConfigHelper.isTinkerDev(context));
    }

    private static class CrashCallback extends CrashReport.CrashHandleCallback {
        private Context context;

        public CrashCallback(Context context) {
            this.context = context;
        }

        @Override
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("deviceId", DialogUtils.DeviceInfo.getDeviceId());
            if (TinkerManager.isTinkerManagerInstalled()) {
                map.put("tinkerId", TinkerManager.getTinkerId());
                map.put("newTinkerId", TinkerManager.getNewTinkerId());
            }
            // User id and mobile are attached only for a logged-in user.
            if (UserCache.isLoggedIn(context)) {
                map.put("userId", UserCache.getUserId(context));
                map.put("mobile", UserCache.getMobile(context));
            }
            reportNativeCrash(crashType, errorType, errorMessage, errorStack);
            // Bugly attaches the returned map to its own report.
            return map;
        }
    }

}
