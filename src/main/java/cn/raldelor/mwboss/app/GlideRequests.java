package cn.raldelor.mwboss.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.i;
import com.bumptech.glide.manager.h;
import com.bumptech.glide.manager.l;

import java.io.File;

/**
 * Request manager whose builders are narrowed to AppRequestBuilder, so callers get the app's
 * option methods without casting.
 */
public class GlideRequests extends i {

    public GlideRequests(@NonNull com.bumptech.glide.d_2 glide, @NonNull h lifecycle,
                                 @NonNull l requestTracker, @NonNull Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<Bitmap> c() {
        // The narrowing cast relies on builders being created by a(Class) below, which always
        // returns AppRequestBuilder.
        return (AppRequestBuilder<Bitmap>) super.c();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<Drawable> d() {
        return (AppRequestBuilder<Drawable>) super.d();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<com.bumptech.glide.load.k.f.c_2> f() {
        return (AppRequestBuilder<com.bumptech.glide.load.k.f.c_2>) super.f();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<File> e() {
        return (AppRequestBuilder<File>) super.e();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> a(
            @NonNull Class<ResourceType> resourceClass) {
        // Every typed builder is created here, so the casts in c(), d(), e(), f() and a(String)
        // depend on this type.
        return new AppRequestBuilder<ResourceType>(a, this, resourceClass, b);
    }


    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<Drawable> a(@Nullable String string) {
        return (AppRequestBuilder<Drawable>) super.a(string);
    }


    @Override
    protected void a(@NonNull com.bumptech.glide.request.h toSet) {
        // Options that are not already AppRequestOptions are wrapped first, so the stored options
        // are always the app type.
        if (toSet instanceof AppRequestOptions) {
            super.a(toSet);
        } else {
            super.a(new AppRequestOptions().a(toSet));
        }
    }


}
