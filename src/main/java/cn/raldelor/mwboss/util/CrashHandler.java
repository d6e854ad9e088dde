/*
 * Catches uncaught exceptions and logs each one to MonitorReporter before the earlier handler
 * runs. Exceptions on any thread arrive through the default handler, and exceptions on the main
 * thread arrive through a nested message loop. uncaughtException starts a reporting thread, waits
 * two seconds for it, then passes the exception to the handler that was in place before init. Each
 * report carries the exception class, the message, the trace with its causes, a digest-based id
 * and, when Tinker is installed, the patch ids. init must run once for any of this to take effect.
 */
package cn.raldelor.mwboss.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.report.MonitorReporter;
import app.hybrid.util.HashUtil;

import cn.raldelor.mwboss.report.bean.nat.NativeCrashLogData;

import com.tencent.bugly.beta.tinker.TinkerManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Eager singleton; the initialized flag lives on it, so only the first init call takes effect.
     */
    private static CrashHandler instance = new CrashHandler();
    /**
     * Handler that was in place before init, kept so the system's own crash handling still runs
     * after reporting; null if none was set.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean initialized;

    private CrashHandler() {
    }

    //异步方式处理异常
    private boolean reportCrashAsync(final Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        //开启子线程，完成对原因的分析
        new Thread() {
            @Override
            public void run() {
                // prepare gives this thread a Looper, so code in the reporting call can create
                // Handlers on it; loop then keeps serving their messages.
                Looper.prepare();
                reportCrash(throwable);
                Looper.loop();
            }
        }.start();
        return true;
    }

    private void reportCrash(Throwable throwable) {
        try {
            // This path always reports crashType 0.
            reportNativeCrash(0
                    , throwable.getClass().getName()
                    , throwable.getMessage()
                    , stackTraceToString(throwable));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        reportCrashAsync(ex);
        try {
            // Blocks the crashing thread for two seconds so the reporting thread can pass its data
            // to MonitorReporter before the default handler, which may end the process, runs.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Log.e(CrashHandler.class.getSimpleName(), "error : ", e);
        }

        if (defaultHandler != null) {
            //不影响系统处理
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Only the first call installs the handler. A later one (the splash runs again in a live
     * process) changes nothing, so this instance never becomes its own defaultHandler.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs the main message loop nested inside this posted task. When a message
                // throws, the Throwable is caught here and reported through uncaughtException, and
                // then the loop starts again.
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable e) {
                        uncaughtException(Thread.currentThread(), e);
                    }
                }
            }
        });

        // When init runs on the main thread, the posted loop starts only after init returns, so
        // this field is already set when that loop first calls uncaughtException.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        Log.d("TEST", "Crash:init");
    }

    private String stackTraceToString(Throwable throwable) {
        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);
        throwable.printStackTrace(pw);

        // After the top-level trace, each cause's own full trace is appended in turn until
        // getCause() returns null.
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }

        String stack = errors.toString();
        pw.close();
        return stack;
    }


    /**
     * 上报Native Crash
     *
     * @param crashType    crash的类型
     * @param errorType    异常的类名
     * @param errorMessage 异常信息
     * @param stackTrace   crash的堆栈信息
     */
    private void reportNativeCrash(int crashType, String errorType, String errorMessage, String stackTrace) {
        NativeCrashLogData data = new NativeCrashLogData();
        String errorCode = "native_crash";
        data.setErrorMsg(errorCode);
        data.setCallStack(stackTrace);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("crashType", crashType);
        dataMap.put("errorType", errorType);
        dataMap.put("errorMessage", errorMessage);
        dataMap.put("crashType", crashType);
        // Equal stack texts give equal ids, so the same crash seen twice yields the same
        // native_crash:<digest> value and the reports can be grouped; a null trace leaves the id
        // null.
        dataMap.put("crashUniqueId", stackTrace != null ? errorCode + ":" + HashUtil.digest(stackTrace.getBytes()) : null);

        // Patch ids are added only when Tinker is installed, so other reports carry no tinkerId
        // keys.
        if (TinkerManager.isTinkerManagerInstalled()) {
            dataMap.put("tinkerId", TinkerManager.getTinkerId());
            dataMap.put("newTinkerId", TinkerManager.getNewTinkerId());
        }
        data.setError(dataMap);
        MonitorReporter.log(data);
    }
}
