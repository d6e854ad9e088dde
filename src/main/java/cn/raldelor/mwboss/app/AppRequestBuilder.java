/*
 * Narrows the return type of RequestBuilder's chainable setters to AppRequestBuilder, so calls can
 * be chained without losing this type. Most overrides call the superclass and cast its result.
 * transition, addListener and both load overloads instead ignore the superclass result and return
 * this. No state of its own is kept; every option lives in the superclass.
 */
package cn.raldelor.mwboss.app;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;

/**
 * Request builder whose chained methods return this type.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  /**
   * Package-private, so builders can be created only from code in cn.raldelor.mwboss.app.
   */
  AppRequestBuilder(@NonNull com.bumptech.glide.Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    // Glide, the request manager, the class to transcode into and a context are all passed through
    // unchanged.
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  @CheckResult
  @NonNull
  public AppRequestBuilder<TranscodeType> centerCrop() {
    // The cast holds only while the superclass returns an object of this runtime class, such as
    // this builder or a copy of it; anything else throws ClassCastException.
    return (AppRequestBuilder<TranscodeType>) super.centerCrop();
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> fitCenter() {
    return (AppRequestBuilder<TranscodeType>) super.fitCenter();
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> centerInside() {
    return (AppRequestBuilder<TranscodeType>) super.centerInside();
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean memoryCacheable) {
    // Passing true keeps the result out of the memory cache for this request; false leaves it
    // eligible.
    return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(memoryCacheable);
  }

  @CheckResult
  @Override
  public AppRequestBuilder<TranscodeType> clone() {
    // The copy is a separate builder, so options set on it afterwards leave this one unchanged.
    return (AppRequestBuilder<TranscodeType>) super.clone();
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    // The multiplier scales both target dimensions; for example, 0.5 on a 400x200 target loads at
    // 200x100.
    return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
    // Chooses which forms of the resource Glide writes to and reads from its disk cache for this
    // request.
    return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
    return (AppRequestBuilder<TranscodeType>) super.priority(priority);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
    // The resource id is shown while the load is in progress.
    return (AppRequestBuilder<TranscodeType>) super.placeholder(resourceId);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
    return (AppRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
    // Fixes the target size in pixels; for example, override(300, 150) loads at 300x150 regardless
    // of the view's measured size.
    return (AppRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key signature) {
    return (AppRequestBuilder<TranscodeType>) super.signature(signature);
  }

  @CheckResult
  @Override
  @NonNull
  public <Y> AppRequestBuilder<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
    // The type parameter Y ties the value to the option's type, so an Option<Integer> accepts only
    // an Integer.
    return (AppRequestBuilder<TranscodeType>) super.set(option, value);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
    return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
    return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
    // Options from the argument are merged into this builder's options.
    return (AppRequestBuilder<TranscodeType>) super.apply(options);
  }

  /**
   * This override and the addListener, load(Object) and load(String) overrides return this rather than a cast
   * result, so they always keep working on the same builder.
   */
  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    super.transition(transitionOptions);
    return this;
  }

  /**
   * listener returns super's result cast, unlike addListener below, which returns this.
   */
  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
    // listener replaces any listeners already set with this one, whereas addListener adds to them.
    return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
  }

  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
    // Listeners already registered stay in place, and this one is added after them.
    super.addListener(requestListener);
    return this;
  }

  /**
   * A bare null argument is ambiguous among the load(...) overloads and will not compile; cast it,
   * e.g. load((Object) null).
   */
  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
    // The model is handed to the superclass unchanged, including null.
    super.load(model);
    return this;
  }

  /**
   * This overload is picked over load(Object) for String arguments because it is the more specific
   * one.
   */
  @CheckResult
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> load(@Nullable String url) {
    super.load(url);
    return this;
  }
}
