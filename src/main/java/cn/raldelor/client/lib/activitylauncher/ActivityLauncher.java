/*
 * Starts an activity from any Context and, when a callback is given and the context is an
 * activity, delivers the result back through a headless fragment. start chooses the AndroidX
 * fragment path for a FragmentActivity, the platform fragment path for any other Activity, and
 * otherwise a plain startActivity.
 */
package cn.raldelor.client.lib.activitylauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * 跳转页面，一键搞定跳转和回调
 *
 */
public final class ActivityLauncher {


    private Context context;

    /**
     * 跳转页面，在Activity 或者 Frgment 页面中调用
     *
     * @return return ActivityLauncher
     */
    public static ActivityLauncher from(Context context) {
        return new ActivityLauncher(context);
    }

    private ActivityLauncher(Context context) {
        this.context = context;
    }

    /**
     * 开始跳转页面，一键搞定页面回调
     *
     * @param intent   打开页面的 intent
     * @param callback 页面返回时候的回调
     */
    public void start(Intent intent, ResultCallback callback) {
        // FragmentActivity is itself an Activity, so this check must run first or the AndroidX
        // path would never be taken.
        if (callback != null && context instanceof FragmentActivity) {
            SupportFragmentLauncher
                    .create(((FragmentActivity) context))
                    .start(intent, callback);
            return;
        }

        if (callback != null && context instanceof Activity) {
            FragmentLauncher
                    .create(((Activity) context))
                    .start(intent, callback);
            return;
        }

        // Without an Activity context, startActivity needs FLAG_ACTIVITY_NEW_TASK; on this path
        // any callback passed in is never called.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    public interface ResultCallback {
        /**
         * 回调
         */
        void onResult(int resultCode, Intent data);
    }
}
