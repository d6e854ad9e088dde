/*
 * Hosts the app's main tab screen: tabs are built from a remote app configuration, and startup
 * also checks for updates, token expiry and a promotional home dialog. After views are bound,
 * setUp records the requested tab, starts the config fetch and the other requests, and registers
 * the foreground callback, the install receiver and the push service binding, which onDestroy
 * releases. Tabs exist only after the config arrives, at which point setupTabs builds one fragment
 * per configured tab and selects currentTab. currentTab is kept in step with user tab changes and
 * with tab requests from launch intents, and the started flag gates the home dialog so it appears
 * only while the activity is visible.
 */
package cn.raldelor.mwboss.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import app.fragment.GeneratedMainTabFragment;

import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.app.BossApplication;
import cn.raldelor.mwboss.app.GlideApps;
import cn.raldelor.mwboss.base.BaseFragment;
import cn.raldelor.mwboss.base.SuperActivity;
import cn.raldelor.mwboss.bean.AppConfigData;
import cn.raldelor.mwboss.bean.AppTrace;
import cn.raldelor.mwboss.bean.AppUpdateInfoBean;
import cn.raldelor.mwboss.bean.BasicTabBean;
import cn.raldelor.mwboss.bean.DialogBean;
import cn.raldelor.mwboss.bean.IconItem;
import cn.raldelor.mwboss.bean.Response;
import cn.raldelor.mwboss.constant.ResponseStatus;
import cn.raldelor.mwboss.rest2.RestCallback;
import cn.raldelor.mwboss.rest2.RetrofitProvider;
import cn.raldelor.mwboss.rest2.interceptor.ServerException;
import cn.raldelor.mwboss.update.AppUpdateService;
import cn.raldelor.mwboss.util.AppConfigManager;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.mwboss.util.ForegroundMonitor;
import cn.raldelor.mwboss.util.GsonFactory;
import cn.raldelor.mwboss.util.ScreenUtil;
import cn.raldelor.mwboss.util.UserCache;
import cn.raldelor.mwboss.view.FragmentTabHost;
import cn.raldelor.mwboss.view.MessageDialog;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.igexin.sdk.PushService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.HttpException;

@EActivity(R.layout.activity_main)
public class MainActivity extends SuperActivity implements ForegroundMonitor.ForegroundCallback {
    @ViewById
    FragmentTabHost tabHost;
    /**
     * Index of the tab to show; set from launch intents and from user tab changes, and applied
     * when tabs are built or a new intent arrives.
     */
    private int currentTab;

    /**
     * Last configuration delivered by AppConfigManager; setupTabs and createTabView read tabs and
     * colors from it, so it must be set before either runs.
     */
    private AppConfigData appConfig;
    /**
     * Registered in setUp and unregistered in onDestroy.
     */
    private AppUpdateService.NotifyInstallApkReciever installApkReceiver = new AppUpdateService.NotifyInstallApkReciever();
    /**
     * Kept in a field so onDestroy can remove exactly the observer passed to AppConfigManager.
     */
    private io.reactivex.observers.DisposableObserver<AppConfigData> configObserver;
    private PushServiceConnection pushConnection;
    /**
     * True between onStart and onStop; showHomeDialog only shows its dialog while this is true.
     */
    private boolean started = false;

    /**
     * Starts the concrete MainActivity_ subclass with a fade transition and the tab to select
     * under the "tabSelected" extra, which readSelectedTab reads.
     */
    public static void launch(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity_.class);
        // With CLEAR_TOP, activities above an existing instance are finished; if that instance
        // receives the intent through onNewIntent, the tab switch happens there.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tabSelected", tab);
        ContextCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_enter, R.anim.fade_exit).toBundle());
    }

    private void showRequestError(String message) {
        // The status text, when present, is appended in parentheses after the retry message; an
        // empty message adds nothing.
        String err = String.format("网络请求失败，请重试%s", TextUtils.isEmpty(message) ? message : ("(" + message + ")"));
        final MessageDialog dialog = DialogUtils.DialogUtil.showDialog(activity, "提示", err);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getMessageView().setGravity(Gravity.CENTER);
        dialog.setMode(1);
        dialog.getConfirmButton().setText("重试");
        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadAppConfig();
            }
        });
        dialog.show();
    }

    private boolean shouldConsumeBack() {
        try {
            // Any failure here, such as no current fragment or one that is not a BaseFragment,
            // falls through to return true, so Back is swallowed instead of leaving the screen.
            BaseFragment curFragment = (BaseFragment) tabHost.getCurrentFragment();
            // Back is consumed when onBackPressed returns false.
            return !curFragment.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    @Override
    protected void startPageTracking() {
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The activity's default Back handling runs only when the current fragment's onBackPressed
        // returned true.
        if (!shouldConsumeBack()) {
            super.onBackPressed();
        }
    }

    @AfterViews
    void setUp() {
        // Read before loadAppConfig so that the tabs built later open on the tab the launch intent
        // asked for.
        readSelectedTab(getIntent());

        // These requests are started together and are independent; only the config fetch affects
        // the UI structure, since tabs are created in its onNext.
        loadAppConfig();
        checkUpdate();
        checkLoginToken();
        loadHomeDialog();
        // 记录App启动
        trackEvent(new AppTrace("start"));

        // Each registration here has a matching release in onDestroy, so adding one means adding
        // its counterpart there.
        ForegroundMonitor.addCallback(this);
        AppUpdateService.NotifyInstallApkReciever.register(this, installApkReceiver);
        pushConnection = new PushServiceConnection();
        // Flags of 0 bind without BIND_AUTO_CREATE, so this binding does not itself create the
        // push service.
        bindService(new Intent(this, PushService.class), pushConnection, 0);
    }

    /**
     * 检查登录 token 是否过期
     */
    private void checkLoginToken() {
        // Skipped entirely when the user is not logged in.
        if (!UserCache.isLoggedIn(this))
            return;
        RetrofitProvider.getApi()
                .checkToken()
                .continueWith(new RestCallback(this) {
                    @Override
                    public void onSuccess(Object o, String message) {

                    }

                    @Override
                    public void onFailed(Response response) {
                        // Only the token-expired status is handed to RestCallback's default
                        // failure handling; every other failure status is ignored.
                        if (response.getStatus() == ResponseStatus.TOKEN_EXPIRED.getStatus()) {
                            super.onFailed(response);
                        }
                    }

                    // Network errors on the token check are ignored, so an unreachable server does
                    // not affect the session.
                    @Override
                    public void onError(Exception e) {

                    }
                });

    }

    private void setupTabs() {

        // Tabs are added from scratch from the current appConfig; each entry of getTabs() becomes
        // one tab in list order.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        int tabPosition = 0;
        for (BasicTabBean tab : appConfig.getTabs()) {
            // The tab id is its position as a string, for example "2" for the third tab, which
            // onTabChanged parses back into currentTab.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(String.valueOf(tabPosition));
            tabSpec.setIndicator(createTabView(tab));
            Bundle bundle = new Bundle();
            bundle.putString("type", tab.getType());
            bundle.putInt("index", tabPosition);
            bundle.putString("url", tab.getUrl());

            // Every tab uses the same fragment class; its type, position and URL arguments are
            // what differ between tabs.
            tabHost.addTab(tabSpec, GeneratedMainTabFragment.class, bundle);
            tabPosition++;
        }

        //跳转指定Tab
        tabHost.setCurrentTab(currentTab);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Parses the position-string id assigned in the loop above, so "1" sets currentTab
                // to 1.
                currentTab = Integer.parseInt(tabId);
            }
        });
    }

    private void loadAppConfig() {
        // A new observer is created on each call, including retries from the error dialog, and the
        // field always holds the latest one.
        configObserver = new io.reactivex.observers.DisposableObserver<AppConfigData>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(AppConfigData value) {
                // Stored before setupTabs because createTabView reads the selected and normal
                // colors from appConfig.
                appConfig = value;
                setupTabs();
            }

            @Override
            public void onError(Throwable e) {
                // The status text is the ServerException status or the HTTP code, for example 500,
                // and empty for any other error type; in every case the retry dialog is shown.
                String error = "";
                if (e instanceof ServerException) {
                    error += ((ServerException) e).getStatus();
                } else if (e instanceof HttpException) {
                    error += ((HttpException) e).code();
                }
                showRequestError(error);
            }

            @Override
            protected void onStart() {

            }
        };
        // Delivery goes to configObserver's onNext or onError, which either builds the tabs or
        // offers a retry that calls loadAppConfig again.
        AppConfigManager.getInstance().fetch(configObserver);

    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The request carries the installed version code and type 52; the server's reply is
        // compared against the local version code again in onSuccess.
        final int verCode = DialogUtils.AppExit.getVersionCode(activity);
        Map<String, Object> body = new HashMap<>();
        body.put("verCode", verCode);
        body.put("type", 52);
        RetrofitProvider.getApi()
                .getSoftUpdate(body)
                .continueWith(new RestCallback<AppUpdateInfoBean>(this) {
                    @Override
                    public void onSuccess(AppUpdateInfoBean response, String message) {
                        // The dialog appears only for a strictly newer version, for example a
                        // server code of 12 against an installed 11; an equal code shows nothing.
                        if (response != null && response.getVerCode() > DialogUtils.AppExit.getVersionCode(MainActivity.this)) {
                            //更新
                            showUpdateDialog(response);
                        }
                    }

                    @Override
                    public void onFailed(Response response) {
                    }
                });
    }

    /**
     * 更新弹窗
     *
     * @param appUpdateInfoBean
     */
    private void showUpdateDialog(final AppUpdateInfoBean appUpdateInfoBean) {

        final MessageDialog dialog = DialogUtils.DialogUtil.showDialog(activity, "美味商家有更新", appUpdateInfoBean.getDescription());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getMessageView().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // A force value of 1 switches the dialog to mode 1, the same mode the retry dialog uses;
        // other values keep the default mode.
        if (appUpdateInfoBean.getForce() == 1) {
            dialog.setMode(1);
        }
        dialog.getConfirmButton().setText("立即升级");
        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses first, then hands the download URL and version name to
                // AppUpdateService.
                AppUpdateService.start(activity, appUpdateInfoBean.getUrl(), appUpdateInfoBean.getVerName());
            }
        });
        dialog.show();
    }

    private void loadHomeDialog() {
        // Only logged-in users get the home dialog; failures and errors of this request are
        // ignored.
        if (!UserCache.isLoggedIn(this))
            return;
        RetrofitProvider.getApi()
                .getDialog()
                .continueWith(new RestCallback<DialogBean>(this) {
                    @Override
                    public void onSuccess(DialogBean response, String message) {
                        if (response != null) {
                            showHomeDialog(response);
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onFailed(Response response) {

                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each line releases one registration made in setUp or loadAppConfig.
        AppConfigManager.getInstance().removeCallback(configObserver);
        ForegroundMonitor.removeCallback(this);
        AppUpdateService.NotifyInstallApkReciever.unregister(this, installApkReceiver);
        // Pairs with the bindService call in setUp.
        unbindService(pushConnection);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consulted for the Back key. When it returns true, the whole application exits and the
        // event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && DialogUtils.AppExit.confirmDoubleBackExit(MainActivity.this)) {
            BossApplication.getApp().exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses the same tab rules as startup, then applies them at once because the tabs already
        // exist at this point.
        super.onNewIntent(intent);
        readSelectedTab(intent);
        tabHost.setCurrentTab(currentTab);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read by showHomeDialog's image callback to decide whether to show the dialog.
        this.started = true;
    }

    @Override
    protected void onStop() {
        this.started = false;
        super.onStop();
    }

    @Override
    public void onForegrounded() {
        // Foreground and background transitions are each reported as an AppTrace event through
        // trackEvent.
        trackEvent(new AppTrace("weakup"));
    }

    @Override
    public void onBackgrounded() {
        trackEvent(new AppTrace("background"));
    }

    private void readSelectedTab(Intent intent) {
        if (intent == null) {
            return;
        }
        // A notification carrying a URL always forces tab 0; otherwise the "tabSelected" extra is
        // used, and without it currentTab is left unchanged, for example staying at 2.
        boolean isNotifyUrl = intent.getBooleanExtra("notify_has_url", false);
        int tabSelect = intent.getIntExtra("tabSelected", currentTab);
        if (isNotifyUrl) {
            currentTab = 0;
        } else {
            currentTab = tabSelect;
        }

    }

    private View createTabView(BasicTabBean tabInfo) {
        View convertView = View.inflate(this, R.layout.main_tab_item_layout, null);
        // Order matters: a StateListDrawable and a ColorStateList pick the first matching state
        // set, and the empty set matches every state, so it must stay last as the fallback.
        final int[][] states = {
                new int[]{
                        android.R.attr.state_pressed
                },
                new int[]{
                        android.R.attr.state_focused
                },
                new int[]{
                        android.R.attr.state_selected
                },
                new int[]{}
        };
        ImageView imageView = convertView.findViewById(R.id.imageview);

        // The selected and normal icons are loaded independently and combined only when both have
        // loaded; if either fails, onError is empty and the image stays blank.
        Observable.zip(Observable
                        .just(tabInfo.getIconSelected())
                        .map(new Function<String, IconItem>() {
                            @Override
                            public IconItem apply(String s) throws Exception {
                                // submit().get() blocks until the image is loaded, which is
                                // acceptable only because the chain is subscribed on the io
                                // scheduler.
                                Drawable iconDrawable = GlideApps
                                        .with(MainActivity.this)
                                        .asDrawable()
                                        .load(s)
                                        .submit()
                                        .get();
                                return new IconItem(s, iconDrawable);
                            }
                        }),
                Observable
                        .just(tabInfo.getIcon())
                        .map(new Function<String, IconItem>() {
                            @Override
                            public IconItem apply(String s) throws Exception {
                                Drawable iconDrawable = GlideApps
                                        .with(MainActivity.this)
                                        .asDrawable()
                                        .load(s)
                                        .submit()
                                        .get();
                                return new IconItem(s, iconDrawable);
                            }
                        }),
                new BiFunction<IconItem, IconItem,
                        StateListDrawable
                        >() {
                    @Override
                    public StateListDrawable apply(
                            IconItem selectedItem,
                            IconItem icon) throws Exception {

                        // Pressed, focused and selected states all show the selected icon; any
                        // other state shows the normal icon.
                        StateListDrawable stateDrawable = new StateListDrawable();
                        stateDrawable.addState(states[0], selectedItem.getDrawable());
                        stateDrawable.addState(states[1], selectedItem.getDrawable());
                        stateDrawable.addState(states[2], selectedItem.getDrawable());
                        stateDrawable.addState(states[3], icon.getDrawable());
                        return stateDrawable;
                    }
                })
                .compose(this.<StateListDrawable>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<StateListDrawable>() {
                    @Override
                    public void onNext(StateListDrawable value) {
                        imageView.setImageDrawable(value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        TextView textView = convertView.findViewById(R.id.textview);
        textView.setText(tabInfo.getWord());

        // Colors line up index by index with states, so the first three entries use the selected
        // color and the last the normal color; Color.parseColor throws IllegalArgumentException
        // for an unparseable string.
        ColorStateList csl = new ColorStateList(states,
                new int[]{
                        Color.parseColor(appConfig.getSelectedColor()),
                        Color.parseColor(appConfig.getSelectedColor()),
                        Color.parseColor(appConfig.getSelectedColor()),
                        Color.parseColor(appConfig.getNormalColor())
                });
        textView.setTextColor(csl);


        return convertView;
    }


    /**
     * Its callbacks do nothing; the binding is held for the activity's lifetime and released in
     * onDestroy.
     */
    class PushServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    private void showHomeDialog(DialogBean bean) {
        // Neither Back nor an outside touch dismisses this dialog; only the image or the close
        // button does.
        final Dialog dialog = new Dialog(MainActivity.this, R.style.DialogTheme_transparent_bg);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        View contentView = View.inflate(this, R.layout.home_image_dialog_layout, null);
        final ImageView image = contentView.findViewById(R.id.iv_home_dialog_image);
        ImageView close = contentView.findViewById(R.id.iv_home_dialog_close);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog's target URL in WebActivity, then closes the dialog.
                WebActivity.launchUrl(MainActivity.this, bean.getToUrl());
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        // The dialog is shown from the image callback, and only after the bitmap is loaded and
        // sized, so it never appears empty.
        GlideApps
                .with(MainActivity.this)
                .asBitmap()
                .load(bean.getPicUrl())
                .into(new ImageViewTarget<Bitmap>(image) {
                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        if (resource == null) {
                            return;
                        }
                        RelativeLayout.LayoutParams lp =
                                (RelativeLayout.LayoutParams) image.getLayoutParams();
                        // The image takes 0.853 of the screen width and keeps the bitmap's aspect
                        // ratio: on a 1080-pixel screen the width is 921, and a 600 by 800 bitmap
                        // gets height 800/600 × 921 = 1228.
                        int width = (int) (ScreenUtil.getScreenWidth() * 0.853);
                        int height = (int) (((float) resource.getHeight() / resource.getWidth()) * width);
                        lp.width = width;
                        lp.height = height;
                        image.setLayoutParams(lp);
                        image.setImageBitmap(resource);
                        // If the activity is not started when the bitmap arrives, the dialog is
                        // not shown for this load.
                        if (started)
                            dialog.show();
                    }
                });
    }

    private void trackEvent(AppTrace trace) {
        Map<String, Object> body = new HashMap<>();
        // The trace is sent as a JSON string under "trackData", not as nested fields.
        body.put("trackData", GsonFactory.createGson().toJson(trace));
        RetrofitProvider.getApi()
                .trackEvent(body)
                .continueWith(new RestCallback(this) {
                    // Every outcome of the tracking call is ignored, so tracking never affects the
                    // UI.
                    @Override
                    public void onSuccess(Object o, String message) {

                    }

                    @Override
                    public void onFailed(Response response) {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }
}
