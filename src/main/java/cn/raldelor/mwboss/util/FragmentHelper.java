package cn.raldelor.mwboss.util;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.g;
import androidx.fragment.app.j;

public class FragmentHelper {
    public static FragmentBuilder newBuilder(FragmentActivity activity) {
        return new FragmentBuilder(activity.getSupportFragmentManager());
    }

    public static class FragmentBuilder {
        protected boolean addToBackStack;
        protected String tag;
        protected int containerId;
        protected Bundle arguments = new Bundle();
        protected g fragmentManager;

        private FragmentBuilder(g fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        /**
         * If the container already holds a fragment of exactly clz (not a subclass), it is
         * returned unchanged, with no transaction and no new arguments. Otherwise clz needs an
         * accessible no-arg constructor; if creating it fails, null is returned.
         */
        public <TFragment extends Fragment> TFragment show(Class<TFragment> clz) {
            try {
                Fragment fragment = fragmentManager.a(containerId);
                if (fragment != null && fragment.getClass() == clz) {
                    return (TFragment) fragment;
                }

                fragment = clz.newInstance();
                // Every fragment this builder creates is given this same Bundle instance.
                fragment.setArguments(arguments);

                j trans = fragmentManager.a();
                trans.a(containerId, fragment);
                // The tag is stored in the builder, so a reused builder keeps the first fragment's
                // class name. It is passed on only when addToBackStack is set.
                if (TextUtils.isEmpty(tag)) {
                    tag = fragment.getClass().getName();
                }
                if (addToBackStack) {
                    trans.a(tag);
                }
                trans.c();
                fragmentManager.b();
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
