/*
 * Glide's entry point for app configuration: it wraps a MyAppGlideModule and forwards the options,
 * the component registration and the manifest-parsing choice to it. It also supplies the factory
 * that Glide uses for every request manager. No library modules are excluded.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

import cn.raldelor.mwboss.app.GlideRequests;
import cn.raldelor.mwboss.app.MyAppGlideModule;

/**
 * What Glide's annotation processor would generate for the app's {@link MyAppGlideModule} (no
 * processor runs in this build): Glide finds this class by name, applies the module, and builds
 * every request manager as a {@link GlideRequests}.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        // The context argument is unused; one module instance is created here and serves all later
        // calls.
        appGlideModule = new MyAppGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no library module is left out of Glide's setup.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every RequestManager Glide hands out is a GlideRequests, so callers can treat the result
        // of Glide.with as that type.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // The four arguments are passed through unchanged in the order Glide supplies
                // them.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
