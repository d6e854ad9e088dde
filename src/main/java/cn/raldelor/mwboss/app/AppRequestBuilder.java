package cn.raldelor.mwboss.app;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.h;
import com.bumptech.glide.i;
import com.bumptech.glide.j;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.g;

/**
 * Request builder whose chained methods return this type.
 */
public class AppRequestBuilder<TranscodeType> extends h<TranscodeType> implements Cloneable {
  /**
   * Package-private, so builders can be created only from code in cn.raldelor.mwboss.app.
   */
  AppRequestBuilder(@NonNull com.bumptech.glide.d_2 glide, @NonNull i requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Each override just narrows the return type so chained calls keep
   * AppRequestBuilder<TranscodeType>. The unchecked cast fails only if super returns some other
   * type.
   */
  @Override
  @CheckResult
  @NonNull
  public AppRequestBuilder<TranscodeType> D() {
    return (AppRequestBuilder<TranscodeType>) super.D();
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> E() {
    return (AppRequestBuilder<TranscodeType>) super.E();
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> F() {
    return (AppRequestBuilder<TranscodeType>) super.F();
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> b(boolean memoryCacheable) {
    return (AppRequestBuilder<TranscodeType>) super.b(memoryCacheable);
  }

  @CheckResult
  @Override
  public AppRequestBuilder<TranscodeType> clone() {
    return (AppRequestBuilder<TranscodeType>) super.clone();
  }

  /**
   * Only lint enforces the 0.0–1.0 range; a value like 1.5 is passed to super unchecked here.
   */
  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> a(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    return (AppRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.load.engine.h diskCacheStrategy) {
    return (AppRequestBuilder<TranscodeType>) super.a(diskCacheStrategy);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> a(@NonNull Priority priority) {
    return (AppRequestBuilder<TranscodeType>) super.a(priority);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> a(@DrawableRes int resourceId) {
    return (AppRequestBuilder<TranscodeType>) super.a(resourceId);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> a(boolean useUnlimitedSourceGeneratorsPool) {
    return (AppRequestBuilder<TranscodeType>) super.a(useUnlimitedSourceGeneratorsPool);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> a(int overrideWidth, int overrideHeight) {
    return (AppRequestBuilder<TranscodeType>) super.a(overrideWidth, overrideHeight);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.load.c_2 signature) {
    return (AppRequestBuilder<TranscodeType>) super.a(signature);
  }

  @CheckResult
  @Override
  @NonNull
  public <Y> AppRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.load.d_2<Y> option, @NonNull Y value) {
    return (AppRequestBuilder<TranscodeType>) super.a(option, value);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> a(@NonNull Class<?> resourceClass) {
    return (AppRequestBuilder<TranscodeType>) super.a(resourceClass);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> a(@NonNull DownsampleStrategy strategy) {
    return (AppRequestBuilder<TranscodeType>) super.a(strategy);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.load.h<Bitmap> transformation) {
    return (AppRequestBuilder<TranscodeType>) super.a(transformation);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.request.a_2<?> options) {
    return (AppRequestBuilder<TranscodeType>) super.a(options);
  }

  /**
   * This override and the a(g), a(Object) and a(String) overrides return this rather than a cast
   * result, so they always keep working on the same builder.
   */
  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> a(@NonNull j<?, ? super TranscodeType> transitionOptions) {
    super.a(transitionOptions);
    return this;
  }

  /**
   * b(g) returns super's result cast, unlike a(g) below, which returns this.
   */
  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> b(@Nullable g<TranscodeType> requestListener) {
    return (AppRequestBuilder<TranscodeType>) super.b(requestListener);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> a(@Nullable g<TranscodeType> requestListener) {
    super.a(requestListener);
    return this;
  }

  /**
   * A bare null argument is ambiguous among the a(...) overloads and will not compile; cast it,
   * e.g. a((Object) null).
   */
  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> a(@Nullable Object model) {
    super.a(model);
    return this;
  }

  /**
   * This overload is picked over a(Object) for String arguments because it is the more specific
   * one.
   */
  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> a(@Nullable String url) {
    super.a(url);
    return this;
  }
}
