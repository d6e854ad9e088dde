/*
 * Turns page options into either an Activity launch or an embedded fragment. toBundle flattens
 * HybridParams into a Bundle. RouterBuilder.build wraps that Bundle in a HybridRouter, whose
 * toIntent and start open a view Intent. withParams or withArguments instead pass the builder to a
 * FragmentBuilder, which instantiates a HybridFragment subclass, attaches the Bundle and adds the
 * fragment to a container. The FragmentBuilder shares the RouterBuilder's Bundle, so the class
 * name is written into that same Bundle at build time.
 */
package app.hybrid.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.webview.HybridFragment;

import cn.raldelor.hybrid.core.protocol.HybridBridge;

/**
 * 构造器模式，路由跳转框架
 */
public final class HybridRouter {

    private Bundle arguments;

    HybridRouter(RouterBuilder builder) {
        arguments = builder.arguments;
    }

    /**
     * With null params an empty Bundle is returned, never null; otherwise all nine fields are
     * written, including nulls for unset strings.
     */
    public static Bundle toBundle(HybridParams params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            bundle.putString("hybrid_url", params.getUrl());
            bundle.putBoolean("hybrid_showLoading", params.isShowLoading());
            bundle.putBoolean("hybrid_topBarVisible", params.isTopBarVisible());
            bundle.putBoolean("hybrid_login", params.isLogin());
            bundle.putString("hybrid_title", params.getTitle());
            bundle.putBoolean("hybrid_showback", params.isShowBack());
            bundle.putSerializable("hybrid_shareParams", params.getShareParams());
            bundle.putString("tag", params.getTag());
            bundle.putString("hyrid_referrer", params.getReferrer());
        }
        return bundle;
    }

    public static RouterBuilder builder() {
        return new RouterBuilder();
    }

    public Intent toIntent() {
        // Only the scheme is checked. A URL whose scheme differs from the app scheme, such as an
        // https page, is replaced by "<app scheme>://web" as the Intent data, while the real URL
        // still travels in the extras under hybrid_url.
        Uri uri = Uri.parse(arguments.getString("hybrid_url"));
        if (!TextUtils.equals(uri.getScheme(), HybridBridge.getAppUrlScheme())) {
            uri = Uri.parse(HybridBridge.getAppUrlScheme() + "://web");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // The arguments go in twice, nested under hybrid_bundle_key and spread as top-level
        // extras, so the receiver can read either form.
        intent.putExtra("hybrid_bundle_key", arguments);
        intent.putExtras(arguments);
        return intent;
    }


    public void start(Context context) {
        // Any failure from startActivity, for example when no Activity handles the Intent, is
        // printed and swallowed, so the caller gets no signal.
        try {
            context.startActivity(toIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment Builder
     */
    public static class FragmentBuilder {

        private RouterBuilder builder;
        private Class<? extends HybridFragment> fragmentClass;
        private int containerId;

        FragmentBuilder(RouterBuilder builder) {
            this.builder = builder;
        }

        private FragmentManager fragmentManager;

        public FragmentBuilder setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        public FragmentBuilder setFragmentClass(Class<? extends HybridFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
            return this;
        }

        public FragmentBuilder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        /**
         * The three checks run before anything is created, and containerId 0 counts as unset. If
         * instantiation or the transaction throws, the trace is printed and the method returns
         * null, or the fragment created before the failure. executePendingTransactions makes the
         * add take effect before the method returns, and the result is cast unchecked to the
         * caller's type T.
         */
        public <T extends HybridFragment> T build() {

            if (fragmentManager == null) {
                throw new IllegalArgumentException("请调用setManager(FragmentManager manager)设置FragmentManager");
            }

            if (fragmentClass == null) {
                throw new IllegalArgumentException("请调用setFragmentClass(Class<? extends WebFragment> fragmentClass)设置fragmentClass");
            }

            if (containerId == 0) {
                throw new IllegalArgumentException("请调用setContainerId(int containerId)方法设置fragment的containerId");
            }

            HybridFragment fragment = null;
            try {
                fragment = fragmentClass.newInstance();
                //设置类名
                builder.arguments.putString("hybrid_setting_class_name", builder.className);
                fragment.setArguments(builder.arguments);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(containerId, fragment);
                transaction.commit();
                fragmentManager.executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (T) fragment;
        }
    }

    public static final class RouterBuilder {

        private String className;
        private Bundle arguments;

        public RouterBuilder setClassName(String className) {
            this.className = className;
            return this;
        }

        RouterBuilder() {

        }

        /**
         * withParams builds a fresh Bundle from params and replaces any earlier one; withArguments
         * keeps the caller's own Bundle object, so the class name key is later added to that
         * Bundle.
         */
        public FragmentBuilder withParams(HybridParams params) {
            arguments = toBundle(params);
            return new FragmentBuilder(this);
        }

        public FragmentBuilder withArguments(Bundle arguments) {
            this.arguments = arguments;
            return new FragmentBuilder(this);
        }

        public HybridRouter build(HybridParams params) {
            arguments = toBundle(params);
            return new HybridRouter(this);
        }
    }
}
