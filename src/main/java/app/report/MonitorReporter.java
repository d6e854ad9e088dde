/*
 * Sets up a report SDK channel and pushes monitor records to it. init must run first to register a
 * single config under the tag mwboss_monitor, with MonitorUploader doing the upload. log then
 * wraps each payload with device, app, network and user details plus a millisecond timestamp,
 * queues it under that same tag, and flushes at once when asked for sync.
 */
package app.report;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.raldelor.hybrid.core.protocol.HybridBridge;
import cn.raldelor.mwboss.app.BossApplication;
import cn.raldelor.mwboss.push.PushToken;
import cn.raldelor.mwboss.report.bean.Monitor;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.mwboss.util.UserCache;
import cn.raldelor.report.ReportConfig;
import cn.raldelor.report.ReportSdk;

import java.util.ArrayList;
import java.util.List;

public class MonitorReporter {

    public static void init(Application application) {
        ReportConfig.Builder builder = new ReportConfig.Builder();
        builder.setLimit(100);
        // 数据上传实现方法
        builder.setServer(MonitorUploader.class);
        builder.setTag("mwboss_monitor");
        // 上传数据触发参数，这里是数达到3条。
        builder.setTrigger(3);
        ReportConfig config = builder.build();

        // 创建一个ReportConfig的集合
        List<ReportConfig> configs = new ArrayList<>();
        configs.add(config);

        ReportSdk.init(application, configs, false);


        //设置通讯标识
        ReportSdk.setChannelId("channel_0");
        ReportSdk.setChannelName("通知");
    }


    //记录日志，默认是异步
    public static void log(final Object logData) {
        log(logData, false);
    }

    //记录日志，第二参数为是否同步
    public static void log(final Object logData, boolean sync) {
        // Any exception while gathering details or queuing is printed and swallowed, so logging
        // never throws into the caller.
        try {
            send(BossApplication.getApp(), logData, sync);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //记录日志
    private static void send(Context context, final Object logData, boolean sync) {

        //system 信息
        Monitor.System system = new Monitor.System();
        system.deviceid = DialogUtils.DeviceInfo.getDeviceId();
        system.deviceToken = PushToken.get(context);
        system.model = Build.BRAND + " " + Build.MODEL;
        system.sysInfo = "Android" + Build.VERSION.RELEASE + " " + DialogUtils.SystemInfo.getKernelName() + DialogUtils.SystemInfo.getKernelVersion();
        system.appVer = DialogUtils.AppExit.getVersionName(context);
        system.appBuild = DialogUtils.AppExit.getVersionCode(context);
        system.apiVer = "2.0";
        system.hybVer = HybridBridge.getVersion();
        // The network type is upper-cased and stripped of underscores before the check, so a type
        // such as "un_network" becomes "UNNETWORK" and is reported as "UNKNOW".
        String net = DialogUtils.NetworkState.getType(context).toUpperCase().replace("_", "");
        if (TextUtils.equals(net, "UNNETWORK"))
            net = "UNKNOW";
        system.net = net;

        //userinfo
        Monitor.Userinfo userinfo = new Monitor.Userinfo();
        userinfo.phone = UserCache.getMobile(context);
        userinfo.userid = UserCache.getUserId(context);
        userinfo.sessionid = UserCache.getToken(context);

        //日志部分
        Monitor monitor = new Monitor();
        monitor.module = "MBoss_Android";
        monitor.gtime = DialogUtils.TimeFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS");
        monitor.metrics = "";
        monitor.system = system;
        monitor.userinfo = userinfo;
        //日志内容
        monitor.logData = logData;


        //发到后台
        ReportSdk.report("mwboss_monitor", monitor);
        // With sync set, flush is called for the same tag right after queuing instead of waiting
        // for the trigger count of 3.
        if (sync) {
            ReportSdk.flush("mwboss_monitor");
        }
    }



}
