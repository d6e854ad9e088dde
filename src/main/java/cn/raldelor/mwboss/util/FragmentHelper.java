/*
 * Builds and shows a fragment in a container of a FragmentActivity through chained calls:
 * newBuilder, then setContainerId, then show with the fragment class. show reuses the fragment
 * already in the container when its class matches exactly. Otherwise it creates a new fragment by
 * reflection and replaces the container's content synchronously.
 */
package cn.raldelor.mwboss.util;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentHelper {
    public static FragmentBuilder newBuilder(FragmentActivity activity) {
        return new FragmentBuilder(activity.getSupportFragmentManager());
    }

    public static class FragmentBuilder {
        protected boolean addToBackStack;
        protected String tag;
        protected int containerId;
        protected Bundle arguments = new Bundle();
        protected FragmentManager fragmentManager;

        private FragmentBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public <TFragment extends Fragment> TFragment show(Class<TFragment> clz) {
            try {
                // A fragment of exactly clz is returned as is, with no transaction and without the
                // builder's arguments; a subclass does not count as a match.
                Fragment fragment = fragmentManager.findFragmentById(containerId);
                if (fragment != null && fragment.getClass() == clz) {
                    return (TFragment) fragment;
                }

                // Needs an accessible no-argument constructor; on failure the error is printed and
                // show returns null.
                fragment = clz.newInstance();
                fragment.setArguments(arguments);

                FragmentTransaction trans = fragmentManager.beginTransaction();
                trans.replace(containerId, fragment);
                if (TextUtils.isEmpty(tag)) {
                    // The tag defaults to the class name and stays on the builder, so it names the
                    // back-stack entry for this call and for any later show on the same builder.
                    tag = fragment.getClass().getName();
                }
                if (addToBackStack) {
                    trans.addToBackStack(tag);
                }
                // Allows a commit after state was saved, accepting that the change may be lost on
                // restore; executing pending transactions right after attaches the fragment before
                // it is returned.
                trans.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
                return (TFragment) fragment;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            return null;
        }

        public FragmentBuilder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }
    }
}
