/*
 * Subclasses Glide's RequestOptions so that each chainable option method returns
 * AppRequestOptions, letting option chains keep this type. Most overrides cast the superclass
 * result; lock() alone returns this. The class is final and adds no state, so all option values
 * live in RequestOptions.
 */
package cn.raldelor.mwboss.app;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained methods return this type.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
  
  
  @Override
  @NonNull
  public AppRequestOptions lock() {
    // After lock() the options can no longer be changed; later setters throw IllegalStateException
    // unless autoClone() was used.
    super.lock();
    return this;
  }
  
  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions centerCrop() {
    // Because the class is final, the cast target is exact: it succeeds only if the superclass
    // returns an AppRequestOptions, such as this instance or a clone of it.
    return (AppRequestOptions) super.centerCrop();
  }
  
  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions fitCenter() {
    return (AppRequestOptions) super.fitCenter();
  }
  
  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions centerInside() {
    return (AppRequestOptions) super.centerInside();
  }
  
  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions skipMemoryCache(boolean memoryCacheable) {
    return (AppRequestOptions) super.skipMemoryCache(memoryCacheable);
  }

  @Override
  @CheckResult
  public AppRequestOptions clone() {
    // The clone is an independent, unlocked copy, so it can be changed even when this instance is
    // locked.
    return (AppRequestOptions) super.clone();
  }

  @NonNull
  @Override
  public AppRequestOptions autoClone() {
    // With auto-clone on, later setter calls on a locked instance act on a copy instead of
    // throwing.
    return (AppRequestOptions) super.autoClone();
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions dontTransform() {
    // Clears any transformation set before, including centerCrop, fitCenter or centerInside.
    return (AppRequestOptions) super.dontTransform();
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    // Values run from 0.0 to 1.0; for example, 0.25 on an 800x600 target decodes at 200x150.
    return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
    return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions priority(@NonNull Priority priority) {
    return (AppRequestOptions) super.priority(priority);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions placeholder(@DrawableRes int resourceId) {
    return (AppRequestOptions) super.placeholder(resourceId);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
    return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions override(int overrideWidth, int overrideHeight) {
    return (AppRequestOptions) super.override(overrideWidth, overrideHeight);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions signature(@NonNull com.bumptech.glide.load.Key signature) {
    return (AppRequestOptions) super.signature(signature);
  }

  @CheckResult
  @Override
  @NonNull
  public <Y> AppRequestOptions set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
    // The option and value must agree in type through Y.
    return (AppRequestOptions) super.set(option, value);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions decode(@NonNull Class<?> resourceClass) {
    return (AppRequestOptions) super.decode(resourceClass);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (AppRequestOptions) super.downsample(strategy);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.transform(transformation);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
    // Settings from the given options are merged into these, and the merged object is returned as
    // AppRequestOptions.
    return (AppRequestOptions) super.apply(options);
  }
}
