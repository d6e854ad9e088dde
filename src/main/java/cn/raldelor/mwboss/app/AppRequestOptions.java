package cn.raldelor.mwboss.app;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.h;

/**
 * Request options whose chained methods return this type.
 */
public final class AppRequestOptions extends h implements Cloneable {
  
  
  @Override
  @NonNull
  public AppRequestOptions C() {
    super.C();
    return this;
  }
  
  /**
   * These overrides only narrow the return type so chains stay AppRequestOptions. Each cast throws
   * ClassCastException if super ever returns another type.
   */
  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions D() {
    return (AppRequestOptions) super.D();
  }
  
  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions E() {
    return (AppRequestOptions) super.E();
  }
  
  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions F() {
    return (AppRequestOptions) super.F();
  }
  
  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions b(boolean memoryCacheable) {
    return (AppRequestOptions) super.b(memoryCacheable);
  }

  @Override
  @CheckResult
  public AppRequestOptions clone() {
    return (AppRequestOptions) super.clone();
  }

  @NonNull
  @Override
  public AppRequestOptions a() {
    return (AppRequestOptions) super.a();
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions b() {
    return (AppRequestOptions) super.b();
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions a(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    return (AppRequestOptions) super.a(sizeMultiplier);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions a(@NonNull com.bumptech.glide.load.engine.h diskCacheStrategy) {
    return (AppRequestOptions) super.a(diskCacheStrategy);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions a(@NonNull Priority priority) {
    return (AppRequestOptions) super.a(priority);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions a(@DrawableRes int resourceId) {
    return (AppRequestOptions) super.a(resourceId);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions a(boolean useUnlimitedSourceGeneratorsPool) {
    return (AppRequestOptions) super.a(useUnlimitedSourceGeneratorsPool);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions a(int overrideWidth, int overrideHeight) {
    // Width and height are passed on unchecked.
    return (AppRequestOptions) super.a(overrideWidth, overrideHeight);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions a(@NonNull com.bumptech.glide.load.c_2 signature) {
    return (AppRequestOptions) super.a(signature);
  }

  @CheckResult
  @Override
  @NonNull
  public <Y> AppRequestOptions a(@NonNull com.bumptech.glide.load.d_2<Y> option, @NonNull Y value) {
    return (AppRequestOptions) super.a(option, value);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions a(@NonNull Class<?> resourceClass) {
    return (AppRequestOptions) super.a(resourceClass);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions a(@NonNull DownsampleStrategy strategy) {
    return (AppRequestOptions) super.a(strategy);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions a(@NonNull com.bumptech.glide.load.h<Bitmap> transformation) {
    return (AppRequestOptions) super.a(transformation);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestOptions a(@NonNull com.bumptech.glide.request.a_2<?> options) {
    return (AppRequestOptions) super.a(options);
  }
}
