/*
 * Attaches one headless RouterFragment to a platform Activity under a fixed tag and forwards each
 * launch to it. The constructor reuses the fragment found by that tag or adds a new one. Because
 * of this, every launcher created for the same activity shares one fragment and its pending
 * callbacks.
 */
package cn.raldelor.client.lib.activitylauncher;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

/**
 * FragmentLauncher
 */
final class FragmentLauncher {

    private RouterFragment fragment;

    /**
     * prepare router fragment
     */
    public FragmentLauncher(Activity activity) {
        fragment = getOrCreateFragment(activity);
    }

    private RouterFragment findFragment(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // The tag must match the one used in getOrCreateFragment; otherwise each launch would add
        // another fragment with its own callback map.
        return (RouterFragment) fragmentManager.findFragmentByTag("ActivityLauncherImp");
    }

    private RouterFragment getOrCreateFragment(Activity activity) {
        RouterFragment fragment = findFragment(activity);
        if (fragment == null) {
            fragment = RouterFragment.newInstance();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager.beginTransaction()
                    .add(fragment, "ActivityLauncherImp")
                    .commitAllowingStateLoss();
            // Runs the add now rather than later, so the fragment is attached before start calls
            // startActivityForResult on it, and the next lookup by tag finds it.
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * 生成Launcher
     */
    static FragmentLauncher create(Activity activity) {
        return new FragmentLauncher(activity);
    }

    public void start(Intent intent, ActivityLauncher.ResultCallback callback) {
        fragment.startWithCallback(intent, callback);
    }

}
