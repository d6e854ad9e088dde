/*
 * Hosts a hybrid web page in a fragment and offers static ways to open one. launchWebPageWithShare
 * and createWebIntent both parse the URL, get the resolved URL and the loading and nav bar flags
 * from HybridUriUtils, and pack them into HybridParams. The first starts the page through
 * HybridRouter; the second copies the router intent's extras onto an intent for WebActivity_. Once
 * views are bound, initFragment builds a HybridWebFragment from the activity's extras inside
 * webFragmentContainer, and the back key goes to that fragment first.
 */
package cn.raldelor.mwboss.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.hybrid.router.HybridParams;
import app.hybrid.router.HybridRouter;
import app.hybrid.util.HybridUriUtils;

import cn.raldelor.hybrid.core.client.social.ShareBean;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.base.SuperActivity;
import cn.raldelor.mwboss.hybird.HybridWebFragment;
import cn.raldelor.mwboss.hybird.MyHybridSetting;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.web_activity)
public class WebActivity extends SuperActivity {

    private HybridWebFragment webFragment;

    /**
     * launchUrl passes no title or tag to this method, and this method passes no share data to
     * launchWebPageWithShare.
     */
    public static void launchWebPage(Context context, String url, String title, String tag) {
        launchWebPageWithShare(context, url, title, tag, null);
    }

    public static void launchUrl(Context context, String url) {
        launchWebPage(context, url, null, null);
    }

    @AfterViews
    void initFragment() {
        HybridRouter.RouterBuilder routerBuilder = HybridRouter.builder();
        routerBuilder.setClassName(MyHybridSetting.class.getName());
        HybridRouter.FragmentBuilder fragmentBuilder = routerBuilder
                .withArguments(getIntent().getExtras());
        fragmentBuilder.setFragmentManager(getSupportFragmentManager());
        fragmentBuilder.setContainerId(R.id.webFragmentContainer);
        fragmentBuilder.setFragmentClass(HybridWebFragment.class);
        webFragment = (HybridWebFragment) fragmentBuilder.build();
    }


    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at the back key, and the activity closes only when
        // handleBackPress returns false.
        if (webFragment != null && !webFragment.handleBackPress()) {
            super.onBackPressed();
        }
    }

    public static void launchWebPageWithShare(Context context, String url, String title, String tag, ShareBean shareBean) {
        String realUrl = null;
        boolean isShowLoading = false;
        boolean isHideNavBar = false;
        // An empty or null url leaves realUrl null and both flags false, so the page shows the nav
        // bar and no loading indicator.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                realUrl = HybridUriUtils.resolveUrl(uri);
                isShowLoading = HybridUriUtils.isShowLoading(uri);
                isHideNavBar = HybridUriUtils.isNavBarHidden(uri);
            }
        }
        HybridParams.Builder builder = HybridParams.builder();
        builder.setUrl(realUrl);
        builder.setShowLoading(isShowLoading);
        // The flag is inverted because the builder takes visibility, not hiddenness. A URI marked
        // as nav bar hidden gives setTopBarVisible(false).
        builder.setTopBarVisible(!isHideNavBar);
        builder.setShareParams(shareBean);
        builder.setShowBack(true);
        builder.setTitle(title);
        builder.setTag(tag);
        HybridParams params = builder.build();
        HybridRouter.builder().build(params).start(context);
    }

    /**
     * Parses the URL the same way as launchWebPageWithShare but with no title, tag or share data,
     * and returns an intent instead of starting anything.
     */
    public static Intent createWebIntent(Context context, String url) {
        String realUrl = null;
        boolean isShowLoading = false;
        boolean isHideNavBar = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                realUrl = HybridUriUtils.resolveUrl(uri);
                isShowLoading = HybridUriUtils.isShowLoading(uri);
                isHideNavBar = HybridUriUtils.isNavBarHidden(uri);
            }
        }
        HybridParams.Builder builder = HybridParams.builder();
        builder.setUrl(realUrl);
        builder.setShowLoading(isShowLoading);
        builder.setTopBarVisible(!isHideNavBar);
        builder.setShareParams(null);
        builder.setShowBack(true);
        builder.setTitle(null);
        HybridParams params = builder.build();
        // Only the extras of the router intent are reused. The returned intent always targets
        // WebActivity_, and its extras come from the router intent when it has any.
        Intent paramsIntent = HybridRouter.builder().build(params).toIntent();
        Intent targetIntent = new Intent(context, WebActivity_.class);
        if (paramsIntent.getExtras() != null) {
            targetIntent.putExtras(paramsIntent.getExtras());
        }
        return targetIntent;
    }
}
