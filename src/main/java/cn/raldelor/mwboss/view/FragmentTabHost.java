/*
 * Keeps the FragmentManager passed to setup, so getCurrentFragment can look up the fragment the
 * host added for the current tab by that tab's tag.
 */
package cn.raldelor.mwboss.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The main screen's tab host: androidx's FragmentTabHost, which also hands out the fragment of the
 * current tab.
 */
public class FragmentTabHost extends androidx.fragment.app.FragmentTabHost {

    private FragmentManager fragmentManager;

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        // The tag lookup only finds tab fragments if this is the same manager the host adds them
        // to.
        this.fragmentManager = manager;
    }

    /** The current tab's fragment (added under the tab's tag), or null before setup. */
    public Fragment getCurrentFragment() {
        return fragmentManager == null ? null : fragmentManager.findFragmentByTag(getCurrentTabTag());
    }
}
