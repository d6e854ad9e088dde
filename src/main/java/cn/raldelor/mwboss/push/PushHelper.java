/*
 * Turns push payloads into user-facing actions and reports push activity to monitoring.
 * parseMessage takes a transmitted payload and parses it into a Message. It may speak text through
 * TtsEngine, then posts a high-priority notification whose tap opens the launcher activity with
 * either WebActivity or MainActivity_ above it. parseIntentMessage takes MsgData JSON delivered to
 * an activity and opens its link now, or after the app has launched. reportPushDeviceToken uploads
 * the cached push token when a user is logged in. Raw payloads and handling failures are logged to
 * MonitorReporter.
 */
package cn.raldelor.mwboss.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.report.MonitorReporter;
import app.speech.tts.TtsEngine;

import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.activity.MainActivity_;
import cn.raldelor.mwboss.activity.SplashActivity_;
import cn.raldelor.mwboss.activity.WebActivity;
import cn.raldelor.mwboss.bean.Response;
import cn.raldelor.mwboss.report.bean.other.PushLogData;
import cn.raldelor.mwboss.rest2.RetrofitProvider;
import cn.raldelor.mwboss.rest2.RestCallback;
import cn.raldelor.mwboss.rest2.bolts.Task;
import cn.raldelor.mwboss.util.ActivityStack;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.mwboss.util.ForegroundMonitor;
import cn.raldelor.mwboss.util.UserCache;
import cn.raldelor.mwboss.view.AppNotification;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class PushHelper {
    /**
     * Not final, but it has the same value as the service's tag.
     */
    private static String TAG = "GT_PUSH";

    /**
     * Opens the link carried in a notification's MsgData JSON. With no activity on screen, it
     * launches the app first and defers the web page. Otherwise it opens the page on top of the
     * current activity, or does nothing when there is no link.
     */
    public static void parseIntentMessage(Activity ctx, String intentData) {
        if (!TextUtils.isEmpty(intentData)) {
            // Reported before parsing, so payloads that later fail to parse still reach monitoring
            // as push_message.
            reportPushMessage(intentData);
            try {
                Message.MsgData msgData = new Gson().fromJson(intentData, Message.MsgData.class);
                DialogUtils.Logger.log(TAG + "---> intent数据：" + msgData.toString());
                String encodedUrl = null;
                if (msgData != null) {
                    encodedUrl = msgData.getLink();
                }
                // A null top activity means no activity of the app is currently on screen.
                if (ActivityStack.getTopActivity() == null) {

                    // Captured before the app is launched. It later decides whether destroying an
                    // activity other than MainActivity_ removes the callback.
                    final boolean isBackground = ForegroundMonitor.isResumePending();

                    // 前台无活跃的Activity
                    Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage("cn.raldelor.mwboss");
                    // Launches the app's own launcher activity with the host activity as context.
                    ctx.startActivity(launchIntent);

                    if (!TextUtils.isEmpty(encodedUrl)) {
                        // The web intent is built now but started later, from the first resumed
                        // activity that is not SplashActivity_. This places the page above
                        // whatever screen the launch leads to.
                        final Intent targetIntent = WebActivity.createWebIntent(ctx, encodedUrl);
                        ctx.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            }

                            @Override
                            public void onActivityStarted(Activity activity) {
                            }

                            @Override
                            public void onActivityResumed(Activity activity) {
                                // SplashActivity_ is skipped so the page is not opened under a
                                // screen the splash then replaces. Unregistering right after
                                // starting makes the callback fire only once.
                                if (!activity.getClass().equals(SplashActivity_.class)) {
                                    activity.startActivity(targetIntent);
                                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                                }
                            }

                            @Override
                            public void onActivityPaused(Activity activity) {
                            }

                            @Override
                            public void onActivityStopped(Activity activity) {
                            }

                            @Override
                            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                            }

                            @Override
                            public void onActivityDestroyed(Activity activity) {
                                // If MainActivity_ is destroyed first, the callback is dropped
                                // without opening the page. Other destroyed activities drop it
                                // only when isBackground was true at capture time; otherwise it
                                // stays registered.
                                if (activity.getClass().equals(MainActivity_.class)) {
                                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                                } else {
                                    if (isBackground) {
                                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                                    }
                                }
                            }
                        });
                    }
                } else if (!TextUtils.isEmpty(encodedUrl)) {
                    // The app already has an activity on screen, so the page opens directly on top
                    // of it.
                    ctx.startActivity(WebActivity.createWebIntent(ctx, encodedUrl));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures are swallowed after reporting as push_handle_error. The message may be
                // null.
                reportPushHandleError(e.getMessage());
            }
        } else {
            DialogUtils.Logger.log(TAG + "--->params的值为null ");
        }

    }

    /**
     * Reports the raw text, parses it, speaks, builds the tap intent and shows the notification,
     * in that order. Any exception stops the remaining steps and is reported as push_handle_error.
     * An empty message is only logged.
     */
    public static void parseMessage(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            reportPushMessage(message);
            try {
                Message pushMessage = new Gson().fromJson(message, Message.class);
                DialogUtils.Logger.log(TAG + "推送数据：" + pushMessage.toString());
                // getSpeekText is null-safe, so a payload without MsgData simply skips speech.
                String speekText = Message.getSpeekText(pushMessage);
                if (!TextUtils.isEmpty(speekText)) {
                    DialogUtils.Logger.log(TAG + "即将语音播报: " + speekText);
                    // A new TtsEngine is created for every message.
                    new TtsEngine(context).speak(speekText);
                }
                PendingIntent contentIntent;
                String link = null;
                Message.MsgData msgData = pushMessage.getMsgData();
                if (msgData != null) {
                    link = msgData.getLink();
                }
                // getActivities starts all intents together, the last one on top, so the launcher
                // activity sits underneath. The request code is the current time modulo 100000, in
                // the range 0–99999; a time ending in 1234567 gives 34567. Different codes keep
                // FLAG_UPDATE_CURRENT from replacing the extras of earlier notifications' intents.
                // In the no-link branch, link is empty, so notify_has_url is always false.
                if (!TextUtils.isEmpty(link)) {
                    // 在有link的情况下按钮跳转双栈
                    contentIntent = PendingIntent.getActivities(
                            context,
                            (int) (System.currentTimeMillis() % 100000),
                            new Intent[]{
                                    context.getPackageManager().getLaunchIntentForPackage("cn.raldelor.mwboss"),
                                    WebActivity.createWebIntent(context, link)
                            },
                            PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    // 在没有link的情况下简单跳转主界面
                    contentIntent = PendingIntent.getActivities(context, (int) (System.currentTimeMillis() % 100000), new Intent[]{
                            context.getPackageManager().getLaunchIntentForPackage("cn.raldelor.mwboss"),
                            new Intent(context, MainActivity_.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    .putExtra("notify_has_url", !TextUtils.isEmpty(link))
                    }, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                AppNotification.Builder nb = new AppNotification.Builder(context);
                nb.setTitle(pushMessage.getTitle());
                nb.setContent(pushMessage.getContent());
                nb.setContentIntent(contentIntent);
                nb.setSmallIcon(R.mipmap.icon_notifiction_statusbar);
                nb.setLargeIcon(R.mipmap.ic_launcher);
                nb.setTicker(pushMessage.getTitle());
                nb.setWhen(System.currentTimeMillis());
                nb.setPriority(NotificationCompat.PRIORITY_HIGH);
                nb.setAutoCancel(true);
                // Uses the system default sound and vibration.
                nb.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

                AppNotification notification = nb.build();

                // Computed separately from the request code, so the two values can differ by a few
                // milliseconds. Ids repeat every 100,000 ms, and a repeated id replaces the
                // notification still shown under it.
                int notificationId = (int) (System.currentTimeMillis() % 100000);
                AppNotification.getManager(context).show(notificationId, notification);
            } catch (Exception e) {
                e.printStackTrace();
                reportPushHandleError(e.getMessage());
            }
        } else {
            DialogUtils.Logger.log(TAG + "--->message的值为null ");
        }

    }

    /**
     * Requires both a logged-in user and a non-empty cached token. Otherwise it logs the reason
     * and returns without any request.
     */
    public static void reportPushDeviceToken(final Context context) {
        final String pushToken = PushToken.get(context);
        if (!UserCache.isLoggedIn(context) || TextUtils.isEmpty(pushToken)) {
            DialogUtils.Logger.log(TAG + "--->放弃pushtoken上报，原因：isLogin=" + UserCache.isLoggedIn(context) + ", pushToken=" + pushToken);
            return;
        }
        DialogUtils.Logger.log(TAG + "--->用户已登录，且pushtoken有效，即将上报");

        // Raw map holding the fields the pushDeviceToken endpoint receives.
        final Map params = new HashMap();
        params.put("deviceToken", pushToken);
        params.put("model", Build.MODEL);//机型
        params.put("version", DialogUtils.AppExit.getVersionName(context));//版本
        params.put("platform", "android");

        // One task is shared by the logging callback and the monitoring observer below, so only
        // one request is sent.
        final Task<Response> task = RetrofitProvider.getApi().pushDeviceToken(params);
        // Only logs the outcome. RestCallback separates thrown errors, failed responses and
        // successes.
        task.continueWith(new RestCallback() {
            @Override
            public void onError(Exception e) {
                DialogUtils.Logger.log(TAG + "--->pushtoken上报失败: " + e.getMessage() + "; ，token：" +pushToken);
            }

            @Override
            public void onFailed(Response response) {
                DialogUtils.Logger.log(TAG + "--->pushtoken上报失败: " + response.getMsg() + "; ，token：" +pushToken);
            }

            @Override
            public void onSuccess(Object responseData, String desc) {
                DialogUtils.Logger.log(TAG + "--->pushtoken上报成功，token：" + pushToken);
            }
        });
        // Blocks on the same request and returns its result. Only errors reach monitoring, as
        // push_token_report_error.
        Observable.fromCallable(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                // Blocks an IO-scheduler thread until the request ends. An interrupt here reaches
                // onError.
                task.waitForCompletion();
                return task.getResult();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<Response>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Response value) {
            }

            @Override
            public void onError(Throwable e) {
                // Only errors are sent to monitoring; onNext and onComplete do nothing.
                reportPushTokenError(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Records the raw payload under push_message.
     */
    private static void reportPushMessage(String message) {
        // errorMsg carries the event category, and message carries the payload or error text.
        PushLogData pushLogData = new PushLogData();
        pushLogData.errorMsg = "push_message";
        pushLogData.message = message;
        MonitorReporter.log(pushLogData, true);
    }

    private static void reportPushHandleError(String errorMsg) {
        PushLogData pushLogData = new PushLogData();
        pushLogData.errorMsg = "push_handle_error";
        pushLogData.message = errorMsg;
        MonitorReporter.log(pushLogData, true);
    }

    private static void reportPushTokenError(String errorMsg) {
        PushLogData pushLogData = new PushLogData();
        pushLogData.errorMsg = "push_token_report_error";
        pushLogData.message = errorMsg;
        MonitorReporter.log(pushLogData, true);
    }
}
