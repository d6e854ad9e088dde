/*
 * Base fragment that adds toast display, logout through UserCache when launchLoginActivity is
 * called, and a set of destroy listeners that fire when the view goes away. It turns hidden-state
 * changes and resume/pause into onShown/onHidden callbacks for subclasses. All of this sits on top
 * of the page tracking in PageTrackingFragment.
 */
package cn.raldelor.mwboss.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.raldelor.mwboss.rest2.RestView;
import cn.raldelor.mwboss.rest2.bolts.DestroyListener;
import cn.raldelor.mwboss.rest2.bolts.DestroyListenerSet;
import cn.raldelor.mwboss.util.ToastUtil;
import cn.raldelor.mwboss.util.UserCache;
import cn.raldelor.mwboss.view.loadingview.LoadingCallback;

public class BaseFragment extends PageTrackingFragment implements RestView, LoadingCallback, View.OnTouchListener {

    /**
     * Listeners registered through addDestroyListener are held here until onDestroyView notifies
     * them.
     */
    private DestroyListenerSet requestHelper = new DestroyListenerSet();

    @Override
    public void showToast(String message) {
        showToastMessage(message);
    }


    @Override
    public void removeDestroyListener(DestroyListener listener) {
        requestHelper.removeListener(listener);
    }

    protected void showToastMessage(String message) {
        ToastUtil.showToast(getActivity(), message);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view, so touches do not pass through to
        // views lying under the fragment.
        return true;
    }

    @Override
    public void launchLoginActivity() {
        UserCache.logout(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Listeners are notified before super tears down the view.
        requestHelper.notifyDestroyListeners();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidden();
        } else {
            onShown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause only count while the fragment is not hidden, so a hidden fragment gets
        // no onShown/onHidden from the host's lifecycle. Its visibility changes arrive through
        // onHiddenChanged instead.
        if (!isHidden()) {
            onShown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onHidden();
        }
    }

    public void onShown() {

    }

    public boolean onBackPressed() {
        return false;
    }

    public void onHidden() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
    }

    @Override
    public void addDestroyListener(DestroyListener destroyListener) {
        requestHelper.addListener(destroyListener);
    }
}
