/*
 * Subclasses Glide's RequestOptions. Each override calls the superclass and casts the result back,
 * so chained calls keep this type. Static with-methods each build a fresh instance with one option
 * set. Six sharedOptions methods each lazily create a single preset with one transformation and
 * call autoClone on it, then return that same object on every call. The casts hold because the
 * superclass methods return either this object or a clone of it, and clone keeps the runtime
 * class.
 */
package com.torrelia.care.viewer.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls all return this type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Each field caches one preset for its same-letter accessor: L fitCenter, M centerInside, N
     * centerCrop, O circleCrop, P dontTransform, Q dontAnimate. Each is built on first use and
     * then kept in the static field.
     */
    private static GlideRequestOptions cachedOptionsL;
    private static GlideRequestOptions cachedOptionsM;
    private static GlideRequestOptions cachedOptionsN;
    private static GlideRequestOptions cachedOptionsO;
    private static GlideRequestOptions cachedOptionsP;
    private static GlideRequestOptions cachedOptionsQ;

    @CheckResult
    @NonNull
    public static GlideRequestOptions sharedOptionsO() {
        if (cachedOptionsO == null) {
            // autoClone locks the preset, so a change chained onto the shared object returns a
            // modified copy. For example, sharedOptionsO().override(100) gives a new options
            // object, while the cached circle-crop preset stays as it was.
            cachedOptionsO = new GlideRequestOptions().circleCrop().autoClone();
        }
        return cachedOptionsO;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions sharedOptionsL() {
        if (cachedOptionsL == null) {
            cachedOptionsL = new GlideRequestOptions().fitCenter().autoClone();
        }
        return cachedOptionsL;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions sharedOptionsQ() {
        if (cachedOptionsQ == null) {
            cachedOptionsQ = new GlideRequestOptions().dontAnimate().autoClone();
        }
        return cachedOptionsQ;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions sharedOptionsP() {
        if (cachedOptionsP == null) {
            cachedOptionsP = new GlideRequestOptions().dontTransform().autoClone();
        }
        return cachedOptionsP;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions sharedOptionsN() {
        if (cachedOptionsN == null) {
            cachedOptionsN = new GlideRequestOptions().centerCrop().autoClone();
        }
        return cachedOptionsN;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions sharedOptionsM() {
        if (cachedOptionsM == null) {
            cachedOptionsM = new GlideRequestOptions().centerInside().autoClone();
        }
        return cachedOptionsM;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withFloat(@FloatRange(from = 0.0, to = 1.0) float value) {
        // Scales the load size by the factor. For example, 0.5 with a 200x100 target decodes at
        // about 100x50.
        return new GlideRequestOptions().sizeMultiplier(value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withBoolean(boolean value) {
        // Passing true makes the load bypass Glide's memory cache. Passing false keeps the default
        // behaviour.
        return new GlideRequestOptions().skipMemoryCache(value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withClass(@NonNull Class<?> value) {
        return new GlideRequestOptions().decode(value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withNonNegativeInt(
            @IntRange(from = 0) int value
    ) {
        // The value is Glide's timeout in milliseconds for HTTP fetches. The annotation requires
        // it to be non-negative.
        return new GlideRequestOptions().timeout(value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return new GlideRequestOptions().diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDownsampleStrategy(
            @NonNull DownsampleStrategy strategy
    ) {
        return new GlideRequestOptions()
                .downsample(strategy);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withCompressFormat(
            @NonNull Bitmap.CompressFormat format
    ) {
        return new GlideRequestOptions()
                .encodeFormat(format);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withQuality(@IntRange(from = 0, to = 100) int value) {
        return new GlideRequestOptions().encodeQuality(value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withResourceId(@DrawableRes int value) {
        // The resource id becomes the error drawable shown when the load fails, not a placeholder.
        return new GlideRequestOptions().error(value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDrawable(@Nullable Drawable drawable) {
        return new GlideRequestOptions().error(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDecodeFormat(@NonNull DecodeFormat format) {
        return new GlideRequestOptions().format(format);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withLongValue(@IntRange(from = 0L) long value) {
        // Selects the video frame to decode, with the time given in microseconds. The annotation
        // requires it to be non-negative.
        return new GlideRequestOptions().frame(value);
    }

    @CheckResult
    @NonNull
    public static <T> GlideRequestOptions withOption(
            @NonNull Option<T> option,
            @NonNull T value) {
        return new GlideRequestOptions()
                .set(option, value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withSingleInt(int value) {
        // A single value is used for both dimensions, so withSingleInt(200) requests 200x200.
        return new GlideRequestOptions().override(value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withSize(int width, int height) {
        // Requests exactly width by height instead of the target view's size.
        return new GlideRequestOptions().override(width, height);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPlaceholderId(
            @DrawableRes int id) {
        return new GlideRequestOptions().placeholder(id);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPlaceholder(
            @Nullable Drawable drawable) {
        return new GlideRequestOptions()
                .placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withTransformation(
            @NonNull Transformation<Bitmap> transformation) {
        // Replaces the bitmap transformation for this request. Unlike the optional variants, it is
        // not limited to resource types Glide knows.
        return new GlideRequestOptions().transform(transformation);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPriority(@NonNull Priority priority) {
        return new GlideRequestOptions().priority(priority);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withKey(@NonNull Key key) {
        return new GlideRequestOptions().signature(key);
    }

    @CheckResult
    @Override
    public GlideRequestOptions clone() {
        // Returns this class because Object.clone keeps the runtime type, which the cast relies
        // on. Every override that may clone depends on this.
        return (GlideRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions skipMemoryCache(boolean value) {
        return (GlideRequestOptions) super.skipMemoryCache(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions disallowHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions timeout(@IntRange(from = 0) int value) {
        return (GlideRequestOptions) super.timeout(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions dontAnimate() {
        // Turns off Glide's transition animations for this request, as the Q preset does.
        return (GlideRequestOptions) super.dontAnimate();
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideRequestOptions transform(
            @NonNull Class<Y> resourceClass,
            @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions)
                super.transform(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions dontTransform() {
        // Clears transformations set earlier on this options object, including any applied before
        // it in a chain.
        return (GlideRequestOptions) super.dontTransform();
    }

    @CheckResult
    @SafeVarargs
    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public final GlideRequestOptions transform(
            @NonNull Transformation<Bitmap>... transformations) {
        // Java allows @SafeVarargs only on final, static or private methods, so this override must
        // be final.
        return (GlideRequestOptions) super.transform(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions downsample(
            @NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions)
                super.downsample(downsampleStrategy);
    }

    @CheckResult
    @SafeVarargs
    @NonNull
    @SuppressWarnings("unchecked")
    @Deprecated
    @Override
    public final GlideRequestOptions transforms(
            @NonNull Transformation<Bitmap>... transformations) {
        // final for the same @SafeVarargs rule as transform above. The superclass method is also
        // deprecated, and this override keeps that mark.
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions encodeFormat(
            @NonNull Bitmap.CompressFormat compressFormat) {
        return (GlideRequestOptions)
                super.encodeFormat(compressFormat);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions encodeQuality(
            @IntRange(from = 0, to = 100) int value) {
        // Quality from 0 to 100 is passed to Bitmap.compress when Glide encodes bitmaps. For
        // example, 90 with JPEG gives lighter compression than 50.
        return (GlideRequestOptions) super.encodeQuality(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions error(@DrawableRes int resourceId) {
        // An error drawable given by resource id, shown when the load fails.
        return (GlideRequestOptions) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions error(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions fallback(@DrawableRes int id) {
        // A fallback is shown when the model being loaded is null, separate from the error
        // drawable.
        return (GlideRequestOptions) super.fallback(id);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions fallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions format(@NonNull DecodeFormat decodeFormat) {
        return (GlideRequestOptions)
                super.format(decodeFormat);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions frame(
            @IntRange(from = 0) long value) {
        return (GlideRequestOptions) super.frame(value);
    }

    @NonNull
    @Override
    public GlideRequestOptions lock() {
        // Has no @CheckResult because lock changes this object and returns it, so the return value
        // may be ignored.
        return (GlideRequestOptions) super.lock();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions onlyRetrieveFromCache(boolean clone) {
        // When the flag is true, a load that misses the caches fails instead of fetching from the
        // source.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(clone);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions optionalCenterCrop() {
        // Optional variants apply the crop only to resource types Glide knows how to transform and
        // skip other types without failing.
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideRequestOptions optionalTransform(
            @NonNull Class<Y> resourceClass,
            @NonNull Transformation<Y> transformation) {
        // Adds the transformation only for the given resource class and, like the other optional
        // variants, does not fail on other types.
        return (GlideRequestOptions)
                super.optionalTransform(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions override(int width) {
        return (GlideRequestOptions) super.override(width);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions override(
            int width, int height) {
        return (GlideRequestOptions)
                super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions placeholder(
            @DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions)
                super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> o) {
        // Merges the values set on o into this object, and those values take precedence over ones
        // already set here.
        return (GlideRequestOptions) super.apply(o);
    }

    @NonNull
    @Override
    public GlideRequestOptions autoClone() {
        // Like lock, has no @CheckResult; the shared presets depend on it making later changes
        // produce copies.
        return (GlideRequestOptions) super.autoClone();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions)
                super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideRequestOptions set(
            @NonNull Option<Y> option,
            @NonNull Y value) {
        return (GlideRequestOptions)
                super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions signature(@NonNull Key key) {
        // The key becomes part of the cache key, so changing it makes Glide load again instead of
        // reusing cached results.
        return (GlideRequestOptions)
                super.signature(key);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float value) {
        // Glide throws IllegalArgumentException for a multiplier outside 0 to 1, matching the
        // annotated range.
        return (GlideRequestOptions) super.sizeMultiplier(value);
    }
}
