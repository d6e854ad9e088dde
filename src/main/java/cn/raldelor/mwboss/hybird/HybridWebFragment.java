/*
 * A hybrid page fragment with a loading fallback: when it is hosted in MainActivity, onPageLoaded
 * schedules onPageReady after 15000 ms, and the task is removed when onPageReady runs first or the
 * view is destroyed. It also suppresses one placeholder title and styles the status bar once the
 * activity exists. URLs with the weixin scheme are handed to an external app and consumed. alipay
 * and alipays URLs are launched externally and then still passed to the default handling.
 */
package cn.raldelor.mwboss.hybird;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.page.HybridFragment;

import cn.raldelor.mwboss.activity.MainActivity;
import cn.raldelor.mwboss.hybird.controller.navbar.NavBarContainer;
import cn.raldelor.mwboss.hybird.controller.util.PullRefreshContainer;
import cn.raldelor.mwboss.util.StatusBarUtil;

import java.util.ArrayList;

public class HybridWebFragment extends HybridFragment implements NavBarContainer, PullRefreshContainer {

    /**
     * Runs onPageReady, which in turn removes this same task; that removal is harmless once the
     * task has already run.
     */
    private Runnable loadingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            onPageReady();
        }
    };

    private boolean isHostedInMainActivity() {
        return getActivity() instanceof MainActivity;
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
        if (isHostedInMainActivity()) {
            // For example, a page loaded at t=0 that never reports readiness gets onPageReady
            // forced at t=15s. Outside MainActivity no timeout is scheduled.
            getView().postDelayed(loadingTimeoutTask, 15000L);
        }
    }

    @Override
    public void onTitleReceived(String title) {
        // this placeholder title is not shown
        if (!TextUtils.equals(title, "示例应用")) {
            super.onTitleReceived(title);
        }
    }

    @Override
    public void onPageReady() {
        super.onPageReady();
        if (isHostedInMainActivity()) {
            // Cancels the pending timeout when readiness arrives before 15 s, so onPageReady is
            // not called a second time.
            getView().removeCallbacks(loadingTimeoutTask);
        }
    }

    @Override
    public void refreshPage() {
        super.refreshPage();
    }

    @Override
    public boolean isNativeBack() {
        return showBack;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置状态栏字体为黑色
        StatusBarUtil statusBar = StatusBarUtil.with(this);
        statusBar.setTranslucent(false);
        statusBar.setFullScreen(false);
        statusBar.setStatusBarVisibility(-1);
        statusBar.setDarkIcons(true);
        statusBar.setNavBarVisible(false);
        statusBar.setStatusBarColor(Color.BLACK);
        statusBar.setNavBarColor(Color.BLACK);
        statusBar.setNavBarDark(false);
        statusBar.setCompat(false);
        statusBar.setEnabled(true);
        statusBar.apply();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed whatever the host, so a pending timeout cannot fire after the view is torn down.
        getView().removeCallbacks(loadingTimeoutTask);
    }

    /**
     * Empties all three nav bar slots by passing empty lists.
     */
    public void clearNavBarItems() {
        setLeftItems(new ArrayList<>());
        setCenterItems(new ArrayList<>());
        setRightItems(new ArrayList<>());
    }

    @Override
    public boolean shouldOverrideUrl(Uri url) {

        // The weixin scheme is always consumed (true), so the WebView never loads it; a failed
        // launch, for example with no app to handle it, is only printed.
        if (TextUtils.equals(url.getScheme(), "weixin")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(url);
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        // Unlike weixin, the result here is not consumed: after the launch attempt,
        // super.shouldOverrideUrl still decides whether the WebView loads the URL.
        if (TextUtils.equals(url.getScheme(), "alipays") || TextUtils.equals(url.getScheme(), "alipay")) {
            launchAlipay(getActivity(), url);
        }
        return super.shouldOverrideUrl(url);
    }


    private void launchAlipay(final Context context, Uri url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            context.startActivity(intent);
        } catch (Exception e) {
            // Reached when startActivity throws, for example when no installed app handles the
            // scheme. The dialog offers to open the download page instead.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("未检测到支付宝客户端，请安装后重试。");
            builder.setPositiveButton("立即安装", (dialog, which) -> {
                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                Intent intent = new Intent(Intent.ACTION_VIEW, alipayUrl);
                context.startActivity(intent);
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        }
    }


}
