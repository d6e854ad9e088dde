/*
 * Fragment base that combines show/hide changes with resume and pause into onVisible/onInvisible
 * callbacks. It keeps the last state in a flag that isVisibleState returns.
 */
package cn.raldelor.mwboss.base;

public class VisibilityFragment extends com.trello.rxlifecycle2.components.support.RxFragment {
    private boolean visible = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            visible = false;
            onInvisible();
        } else {
            visible = true;
            onVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            visible = true;
            onVisible();
        }
    }

    @Override
    public void onPause() {
        // Invisibility is signalled before super.onPause, and only when the fragment is not
        // hidden, because hiding has already sent onInvisible.
        if (!isHidden()) {
            visible = false;
            onInvisible();
        }
        super.onPause();
    }

    public void onVisible() {

    }


    public void onInvisible() {

    }

    public boolean isVisibleState() {
        return visible;
    }

}
