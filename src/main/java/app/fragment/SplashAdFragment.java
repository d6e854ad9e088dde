/*
 * Runs the splash flow. On view creation it reads the ad cached by an earlier launch. It either
 * shows that ad with a countdown or schedules the main screen, and then asks the server for a
 * fresh ad and for the hybrid cache rules. Each route to MainActivity goes through
 * startMainAfterDelay, which posts a tagged UI-thread task. onDestroyView cancels that task, the
 * image preload and the timer. Clicking the ad opens the main screen at once, and the ad link only
 * after the main screen resumes.
 */
package app.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.hybrid.model.ResourceMatcher;
import app.hybrid.util.ActivityLifecycleListener;
import app.sdk.monitor.lifecycle.ActivityLifecycleHelper;
import cn.raldelor.hybrid.core.protocol.HybridBridge;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.activity.MainActivity;
import cn.raldelor.mwboss.activity.SplashActivity;
import cn.raldelor.mwboss.activity.WebActivity;
import cn.raldelor.mwboss.app.GlideApps;
import cn.raldelor.mwboss.base.BaseFragment;
import cn.raldelor.mwboss.bean.Response;
import cn.raldelor.mwboss.bean.ScreenAdBean;
import cn.raldelor.mwboss.constant.ResponseStatus;
import cn.raldelor.mwboss.push.PushToken;
import cn.raldelor.mwboss.rest2.RestCallback;
import cn.raldelor.mwboss.rest2.RetrofitProvider;
import cn.raldelor.mwboss.util.ScreenResolution;
import cn.raldelor.mwboss.util.ScreenUtil;
import cn.raldelor.mwboss.util.StatusBarUtil;
import cn.raldelor.mwboss.util.DialogUtils.ObjectCache;

import com.bumptech.glide.request.target.ImageViewTarget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Splash screen. Shows the cached ad if still valid, otherwise opens the main screen after 1 s.
 * Refreshes the ad cache while the splash is shown (an answer that comes after it has closed is
 * dropped), which only affects the next launch.
 */
@EFragment(R.layout.welcomead_fragment)
public class SplashAdFragment extends BaseFragment {

    @ViewById
    RelativeLayout adContainer;

    @ViewById
    ImageView adImage;

    @ViewById
    TextView skipText;

    // 倒计时计数器
    private SkipCountDownTimer countDownTimer;

    // 广告信息
    private ScreenAdBean adBean;

    /**
     * The response reaches only cacheAd and preloadImage; adBean and the screen stay as they are.
     */
    private void fetchAdInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("dpi", ScreenResolution.getResolution());
        params.put("device_token", PushToken.get(getActivity()));
        RetrofitProvider.getApi().getScreenAd(params)
                .continueWith(new RestCallback<ScreenAdBean>(this) {
                    @Override
                    public void onSuccess(ScreenAdBean data, String msg) {
                        // Replaces the previous cached ad; preloading the image lets a later
                        // launch show it from Glide's cache.
                        cacheAd(data);
                        preloadImage(data);
                    }

                    // Network errors leave the existing cache untouched, so the old ad can show
                    // again until it expires.
                    @Override
                    public void onError(Exception e) {
                    }

                    @Override
                    public void onFailed(Response resp) {
                        // 没有广告信息则清空缓存数据
                        if (resp.getStatus() == ResponseStatus.EMPTY2.getStatus()) {
                            // Storing null replaces the cached ad, so the next launch falls back
                            // to the 1 s delay.
                            cacheAd(null);
                        }
                    }
                });
    }

    private void fetchProtocolConfig() {
        RetrofitProvider.getApi().getHybridCacheConfig()
                .continueWith(new RestCallback<Map<String, List<String>>>(this) {
                    @Override
                    public void onSuccess(Map<String, List<String>> data, String msg) {
                        // The server map becomes the hybrid loader's cache policy. Errors and
                        // failures keep whatever policy the loader already has.
                        HybridBridge.getLoader().setCachePolicy(ResourceMatcher.create(data));
                    }

                    @Override
                    public void onError(Exception e) {
                    }

                    @Override
                    public void onFailed(Response resp) {
                    }
                });
    }

    private void showAdImage() {
        // Glide binds the request to this fragment's lifecycle, so the load is dropped when the
        // fragment stops.
        GlideApps.with(this)
                .asBitmap()
                .load(adBean.getImg())
                .into(new ImageViewTarget<Bitmap>(adImage) {
                    @Override
                    protected void setResource(@Nullable Bitmap res) {
                        if (res != null) {
                            adContainer.setVisibility(View.VISIBLE);

                            // 根据图片大小设置imageView大小
                            int width = res.getWidth();
                            int height = res.getHeight();
                            int screenWidth = ScreenUtil.getScreenWidth();
                            // Scales the image to the screen width and keeps its aspect ratio.
                            // Example: a 750x1000 image on a 1080 px screen gives 1080*1000/750 =
                            // 1440.
                            int imageHeight = (int) (screenWidth * (float) height / width);
                            RelativeLayout.LayoutParams params =
                                    (RelativeLayout.LayoutParams) adImage.getLayoutParams();
                            params.width = screenWidth;
                            params.height = imageHeight;
                            // The margin is the height left below the image in the root view. With
                            // a 1920 px root and a 1440 px image it is 480.
                            params.bottomMargin = SplashAdFragment.this.getView().getHeight() - imageHeight;
                            adImage.setLayoutParams(params);
                            adImage.setImageBitmap(res);
                            // 背景改为白色
                            SplashAdFragment.this.getView().setBackgroundColor(Color.WHITE);

                            // 显示指定秒数
                            int delayTime = adBean.getShowTime();
                            // getShowTime is in seconds; a value of 3 gives a 3000 ms timer that
                            // ticks every 1000 ms.
                            countDownTimer = new SkipCountDownTimer(delayTime * 1000, 1000);
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // A failed image load falls back to the same 1 s delay used when there is
                        // no ad.
                        startMainAfterDelay(1000);
                    }
                });
    }

    private boolean hasValidAd() {
        if (adBean == null) {
            // setupViews has already read the cache, so this reads it again only if that read gave
            // null.
            adBean = readCachedAd();
        }

        // Without an image URL the ad cannot be shown.
        if (adBean == null || TextUtils.isEmpty(adBean.getImg())) {
            // no ad image
            return false;
        }

        // getExpiredTime is compared in seconds; the ad is invalid from that second on.
        if ((System.currentTimeMillis() / 1000) >= adBean.getExpiredTime()) {
            // ad expired
            return false;
        }
        return true;
    }

    private ScreenAdBean readCachedAd() {
        // Uses the same key as cacheAd. The cast relies on only a ScreenAdBean or null being
        // stored there.
        return (ScreenAdBean) ObjectCache.get(getActivity(), "screen_ad.cahe");
    }

    @Override
    public void onDestroyView() {
        // 取消线程池中未执行的launch task
        BackgroundExecutor.cancelAll("SplashAdFragment.download_img", true);
        // Cancels a pending launch, so MainActivity is not started after the view is gone.
        UiThreadExecutor.cancelAll("SplashAdFragment.start_main_activity");
        // 取消计数器
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @AfterViews
    void setupViews() {
        // INVISIBLE rather than GONE until setResource has a bitmap.
        adContainer.setVisibility(View.INVISIBLE);

        adBean = readCachedAd();
        if (hasValidAd()) {
            showAdImage();
        } else {
            startMainAfterDelay(1000);
        }
        // The ad is fetched on every launch, whatever was shown; only the cache changes.
        fetchAdInfo();

        fetchProtocolConfig();
    }

    @Click
    void onAdClick() {
        // Does nothing when no ad is loaded.
        if (adBean != null) {
            // cancel ad show timer
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // 主界面显示后再打开广告链接
            ActivityLifecycleHelper.register(
                    getActivity().getApplication(),
                    new ActivityLifecycleListener() {
                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            // Unregisters if the splash or the main screen is destroyed first, so
                            // the link is not opened later.
                            if (activity instanceof SplashActivity
                                    || activity instanceof MainActivity) {
                                ActivityLifecycleHelper.unregister(
                                        getActivity().getApplication(), this);
                            }
                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                            if (activity instanceof MainActivity) {
                                // Unregistering before the launch means only the first
                                // MainActivity resume opens the link.
                                ActivityLifecycleHelper.unregister(
                                        getActivity().getApplication(), this);
                                WebActivity.launchUrl(getActivity(), adBean.getActionUrl());
                            }
                        }
                    });
            // 立即启动主界面
            startMainAfterDelay(0);
        }
    }

    @Click
    void onSkipClick() {
        // Stops the timer so that onFinish cannot launch the main screen a second time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        startMainAfterDelay(0);
    }

    // ######## 负责缓存广告和启动主界面的功能 ########
    private void cacheAd(ScreenAdBean ad) {
        // Replaces the stored ad; null clears it.
        ObjectCache.put(getActivity(), "screen_ad.cahe", ad);
    }

    /**
     * Runs on the AndroidAnnotations background executor under the id that onDestroyView cancels.
     */
    @Background(id = "SplashAdFragment.download_img")
    void preloadImage(ScreenAdBean ad) {
        if (ad != null) {
            // downloadOnly puts the image file into Glide's disk cache without decoding it. submit
            // starts the download without waiting for it.
            com.bumptech.glide.Glide.with(this)
                    .downloadOnly()
                    .load(ad.getImg())
                    .submit();
        }
    }

    void startMainAfterDelay(long delayMillis) {
        // Tagged with the id that onDestroyView passes to UiThreadExecutor.cancelAll.
        UiThreadExecutor.runTask("SplashAdFragment.start_main_activity", new Runnable() {
            @Override
            public void run() {
                MainActivity.launch(getActivity(), 0);
            }
        }, delayMillis);
    }

    class SkipCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *   to {@link #start()} until the countdown is done and {@link #onFinish()}
         *   is called.
         * @param countDownInterval The interval along the way to receive
         *   {@link #onTick(long)} callbacks.
         */
        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * The first call also shows the label and moves it below the status bar. The visibility
         * check keeps the margin from being added again on each tick.
         */
        private void updateSkipText(int secondsLeft) {
            skipText.setText(String.format("%d 跳过", secondsLeft));
            if (skipText.getVisibility() != View.VISIBLE) {
                skipText.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) skipText.getLayoutParams();
                params.topMargin += StatusBarUtil.getStatusBarHeight(getActivity());
                skipText.setLayoutParams(params);
            }
        }

        @Override
        public void onFinish() {
            // onTick never reports 0, so the label reaches 0 here before the main screen opens.
            updateSkipText(0);

            startMainAfterDelay(0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down: with a 3000 ms timer, a first tick at 2998 ms left
            // shows 2.
            updateSkipText((int) (millisUntilFinished / 1000));
        }
    }
}
