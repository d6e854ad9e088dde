/*
 * Same routing as the platform launcher, but for a FragmentActivity through the AndroidX fragment
 * manager. The constructor looks up a SupportRouterFragment by its own tag, or adds one and
 * executes the transaction at once, so later launchers on the same activity reuse it. start hands
 * the intent and callback to that fragment, which owns the request code and the callback until the
 * result returns.
 */
package cn.raldelor.client.lib.activitylauncher;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * SupportFragmentLauncher
 */
final class SupportFragmentLauncher {

    private SupportRouterFragment fragment;

    /**
     * prepare router fragment
     */
    public SupportFragmentLauncher(FragmentActivity activity) {
        fragment = getOrCreateFragment(activity);
    }

    private SupportRouterFragment findFragment(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Kept distinct from the platform launcher's tag, so a FragmentActivity that ever held
        // both kinds of fragment would not cast one to the other.
        return (SupportRouterFragment) fragmentManager.findFragmentByTag("FramentActivityLauncherImp");
    }

    private SupportRouterFragment getOrCreateFragment(FragmentActivity activity) {
        SupportRouterFragment fragment = findFragment(activity);
        if (fragment == null) {
            fragment = SupportRouterFragment.newInstance();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.add(fragment, "FramentActivityLauncherImp");
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, where commit would throw.
            trans.commitAllowingStateLoss();
            // Flushes the add now so the fragment is attached before startActivityForResult is
            // called on it.
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * 生成Launcher
     */
    static SupportFragmentLauncher create(FragmentActivity activity) {
        return new SupportFragmentLauncher(activity);
    }

    public void start(Intent intent, ActivityLauncher.ResultCallback callback) {
        fragment.startWithCallback(intent, callback);
    }

}
