/*
 * Glide request manager that makes every typed load return the app's own AppRequestBuilder and
 * keeps its default options as AppRequestOptions. The as* and load methods call up to
 * RequestManager, which creates builders through the as(Class) factory here, and then narrow the
 * result to the app type. Options reaching setRequestOptions are wrapped so that later option
 * calls stay on the app's options type.
 */
package cn.raldelor.mwboss.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull com.bumptech.glide.Glide glide, @NonNull Lifecycle lifecycle,
                                 @NonNull RequestManagerTreeNode requestTracker, @NonNull Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        // The narrowing cast relies on builders being created by as(Class) below, which always
        // returns AppRequestBuilder.
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (AppRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<File> asFile() {
        return (AppRequestBuilder<File>) super.asFile();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // Every typed builder is created here, so the casts in asBitmap(), asDrawable(), asGif(), asFile() and load(String)
        // depend on this type.
        return new AppRequestBuilder<ResourceType>(glide, this, resourceClass, context);
    }


    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<Drawable> load(@Nullable String string) {
        // Returns a Drawable builder because RequestManager.load(String) goes through asDrawable()
        // and therefore as(Class). A null string is passed on unchanged.
        return (AppRequestBuilder<Drawable>) super.load(string);
    }


    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions toSet) {
        // Options already of the app type are stored as they are. Any other RequestOptions are
        // copied onto a fresh AppRequestOptions through apply(), so the stored options always have
        // the app's subclass.
        if (toSet instanceof AppRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(toSet));
        }
    }


}
