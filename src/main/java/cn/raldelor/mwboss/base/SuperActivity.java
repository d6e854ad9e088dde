/*
 * Common activity base that adds loading-view control, toasts, logout and destroy listeners on top
 * of the Umeng tracking in MobclickAgentActivity. onCreate finishes duplicate launcher entries,
 * onNewIntent finishes on an exit request addressed to the top activity, and onDestroy notifies
 * every registered destroy listener. Finishing and starting for a result both apply slide
 * animations, with applyExitTransition as the hook subclasses override. getResources resets the
 * configuration to defaults on each call.
 */
package cn.raldelor.mwboss.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.rest2.RestView;
import cn.raldelor.mwboss.rest2.bolts.DestroyListener;
import cn.raldelor.mwboss.rest2.bolts.DestroyListenerSet;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.mwboss.util.SensorMonitor;
import cn.raldelor.mwboss.util.ToastUtil;
import cn.raldelor.mwboss.util.UserCache;
import cn.raldelor.mwboss.view.loadingview.LoadingCallback;
import cn.raldelor.mwboss.view.loadingview.LoadingController;

public class SuperActivity extends MobclickAgentActivity implements RestView, LoadingCallback, SensorMonitor.SensorCallback {

    /**
     * Set to this in onCreate and cleared in onDestroy.
     */
    protected Activity activity;
    private DestroyListenerSet requestHelper = new DestroyListenerSet();
    private SensorMonitor sensorMonitor;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (isExitIntent(intent)) {
            finish();
        }

    }

    /**
     * True only when the exitApp extra is true (false if absent) and the name from
     * DialogUtils.AppExit.getTopActivityName equals this class's full name. An exit intent that
     * reaches a lower activity is therefore ignored.
     */
    private boolean isExitIntent(Intent intent) {
        boolean exitApp = intent.getBooleanExtra("exitApp", false);
        //获取栈顶Activity
        String topActivityName = DialogUtils.AppExit.getTopActivityName(this);
        //如果当前activity栈顶是退出标志，则直接关闭
        return TextUtils.equals(topActivityName, this.getClass().getName()) && exitApp;
    }


    @Override
    public void removeDestroyListener(DestroyListener listener) {
        requestHelper.removeListener(listener);
    }

    public void showLoading(String message) {
        // getLoadingView returns null when the layout has no commonLoadingView; showing and hiding
        // then do nothing.
        LoadingController loadingView = getLoadingView();
        if (loadingView != null) {
            loadingView.showMessage(message);
        }
    }

    @Override
    public void showToast(String message) {
        showToastMessage(message);
    }

    protected void showToastMessage(String message) {
        ToastUtil.showToast(SuperActivity.this, message);
    }

    public void hideLoading() {
        LoadingController loadingView = getLoadingView();
        if (loadingView != null) {
            loadingView.cancel();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is applied after super.finish() so that it replaces the default exit
        // animation. Subclasses change it by overriding applyExitTransition.
        applyExitTransition();
    }

    protected void applyExitTransition() {
        overridePendingTransition(R.anim.from_left_in, R.anim.from_right_exit);
    }

    @Override
    public void addDestroyListener(DestroyListener destroyListener) {
        requestHelper.addListener(destroyListener);
    }

    public boolean isSecondLauncherEntry() {
        // A task root is always kept. A non-root instance started by a MAIN/LAUNCHER intent means
        // the launcher opened it on top of an existing task, and onCreate then finishes it.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Resources getResources() {
        try {
            Resources resources = super.getResources();
            Configuration config = new Configuration();
            config.setToDefaults();
            // Configuration.setToDefaults resets values such as fontScale to 1, and
            // updateConfiguration applies that on every call, so the system font size does not
            // change layouts. If this throws, the unchanged resources are returned.
            resources.updateConfiguration(config, resources.getDisplayMetrics());

            return resources;
        } catch (Exception ig) {
            return super.getResources();
        }
    }

    public LoadingController getLoadingView() {
        return findViewById(R.id.commonLoadingView);
    }

    public void showDefaultLoading() {
        showLoading(null);
    }

    @Override
    public void launchLoginActivity() {
        UserCache.logout(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the device lock while this window keeps the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        activity = this;

        // finish() only schedules the close, so onCreate still returns normally and subclass code
        // after super.onCreate still runs.
        if (isSecondLauncherEntry()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners run after super.onDestroy, and activity is cleared so it no longer holds this
        // instance.
        requestHelper.notifyDestroyListeners();
        activity = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorMonitor != null) {
            sensorMonitor.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorMonitor != null) {
            sensorMonitor.stop();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // On API 16 and above the request goes through ActivityCompat with custom enter and exit
        // animations; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeCustomAnimation(SuperActivity.this, R.anim.from_right_enter, R.anim.from_left_out);
            ActivityCompat.startActivityForResult(this, intent, requestCode, transitionActivityOptions.toBundle());
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }
}
