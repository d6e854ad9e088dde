/*
 * One tab that hosts a hybrid web page. On view creation, initWebFragment reads type, index and
 * url from the arguments, registers with EventBus, and builds a HybridWebFragment inside
 * webFragmentContainer through HybridRouter. A RefreshEvent marks the tab as needing a refresh and
 * tries to reload it. A hidden tab skips the reload and keeps the flag set, so onVisible reloads
 * it later. onDestroyView undoes the EventBus registration.
 */
package app.fragment;

import app.event.RefreshEvent;
import app.hybrid.router.HybridParams;
import app.hybrid.router.HybridRouter;
import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.base.BaseFragment;
import cn.raldelor.mwboss.hybird.HybridWebFragment;
import cn.raldelor.mwboss.hybird.MyHybridSetting;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.maintab_fragment)
public class MainTabFragment extends BaseFragment {

    private HybridWebFragment webFragment;

    private String type;
    private int tabIndex;
    private String url;

    /**
     * Set by a RefreshEvent and cleared only when loadWeb actually reloads, so it survives while
     * the tab is not visible.
     */
    private boolean needsRefresh;

    private String title = "";

    private void loadWeb(){
        // Returns with needsRefresh still true; onVisible checks it and calls loadWeb again.
        if(!isVisibleState()){
            return;
        }

        // Only the tab at index 0 calls clearNavBarItems before each reload.
        if(tabIndex == 0){
            webFragment.clearNavBarItems();
        }

        needsRefresh = false;
        HybridParams.Builder builder = HybridParams.builder();
        // The reload params carry only the url and the loading indicator, unlike the full params
        // built in initWebFragment.
        builder.setShowLoading(true);
        builder.setUrl(url);
        HybridParams params = builder.build();
        webFragment.loadRequest(params);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in initWebFragment, which runs on each view creation.
        // EventBus throws when a subscriber that is already registered registers again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread, so loadWeb can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        needsRefresh = true;
        loadWeb();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Null until initWebFragment has run.
        if (webFragment!=null){
            webFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if(needsRefresh){
            loadWeb();
        }
    }

    @AfterViews
    void initWebFragment() {
        // getArguments must not be null here; a tab created without arguments throws on this line.
        type = getArguments().getString("type");
        tabIndex = getArguments().getInt("index");
        url = getArguments().getString("url");

        EventBus.getDefault().register(this);
        HybridParams.Builder builder = HybridParams.builder();
        builder.setUrl(url);
        builder.setTag(type);
        builder.setShowBack(false);
        builder.setShowLoading(true);
        builder.setTopBarVisible(true);
        builder.setTitle(title);
        builder.setShareParams(null);

        HybridParams params = builder.build();
        HybridRouter.RouterBuilder mRouter = HybridRouter.builder();
        mRouter.setClassName(MyHybridSetting.class.getName());
        HybridRouter.FragmentBuilder fragmentBuilder = mRouter.withParams(params);
        fragmentBuilder.setFragmentManager(getChildFragmentManager());
        fragmentBuilder.setContainerId(R.id.webFragmentContainer);
        fragmentBuilder.setFragmentClass(HybridWebFragment.class);
        // The cast relies on build returning an instance of the class passed to setFragmentClass.
        webFragment = (HybridWebFragment) fragmentBuilder.build();
    }
}
