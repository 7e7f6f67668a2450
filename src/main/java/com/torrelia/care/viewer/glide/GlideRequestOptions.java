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
     * These six fields back the sharedOptions methods. Each one is null until its method first
     * runs, and then holds that single instance for as long as the class stays loaded.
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
        // The instance is built on the first call and returned on every later call, so all callers
        // share one object. The other sharedOptions methods follow the same pattern and differ
        // only in the first call of the chain.
        if (cachedOptionsO == null) {
            cachedOptionsO = new GlideRequestOptions().o().l();
        }
        return cachedOptionsO;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions sharedOptionsL() {
        if (cachedOptionsL == null) {
            cachedOptionsL = new GlideRequestOptions().C().l();
        }
        return cachedOptionsL;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions sharedOptionsQ() {
        if (cachedOptionsQ == null) {
            cachedOptionsQ = new GlideRequestOptions().t().l();
        }
        return cachedOptionsQ;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions sharedOptionsP() {
        if (cachedOptionsP == null) {
            cachedOptionsP = new GlideRequestOptions().u().l();
        }
        return cachedOptionsP;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions sharedOptionsN() {
        if (cachedOptionsN == null) {
            cachedOptionsN = new GlideRequestOptions().m().l();
        }
        return cachedOptionsN;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions sharedOptionsM() {
        if (cachedOptionsM == null) {
            cachedOptionsM = new GlideRequestOptions().n().l();
        }
        return cachedOptionsM;
    }

    /**
     * Each static factory below starts from a new instance and sets a single option. Unlike the
     * sharedOptions methods, they never hand two callers the same object.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withFloat(@FloatRange(from = 0.0, to = 1.0) float value) {
        // The multiplier must lie between 0 and 1 and scales the requested size. For example, 0.5
        // on a 200 by 100 target asks for 100 by 50.
        return new GlideRequestOptions().sizeMultiplier(value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withBoolean(boolean value) {
        return new GlideRequestOptions().G0(value);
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
        // The timeout is in milliseconds and must not be negative.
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
        // Quality must lie in 0..100, the same range Bitmap.compress accepts.
        return new GlideRequestOptions().encodeQuality(value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withResourceId(@DrawableRes int value) {
        return new GlideRequestOptions().y(value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDrawable(@Nullable Drawable drawable) {
        return new GlideRequestOptions().z(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDecodeFormat(@NonNull DecodeFormat format) {
        return new GlideRequestOptions().format(format);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withLongValue(@IntRange(from = 0L) long value) {
        // This is a frame time in microseconds and must not be negative.
        return new GlideRequestOptions().frame(value);
    }

    @CheckResult
    @NonNull
    public static <T> GlideRequestOptions withOption(
            @NonNull Option<T> option,
            @NonNull T value) {
        // The generic T ties the value to the option's type, so a mismatch fails at compile time.
        return new GlideRequestOptions()
                .set(option, value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withSingleInt(int value) {
        return new GlideRequestOptions().u0(value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withSize(int width, int height) {
        // Width and height are pixel sizes to request instead of the target's own size.
        return new GlideRequestOptions().override(width, height);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPlaceholderId(
            @DrawableRes int id) {
        return new GlideRequestOptions().w0(id);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPlaceholder(
            @Nullable Drawable drawable) {
        return new GlideRequestOptions()
                .x0(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withTransformation(
            @NonNull Transformation<Bitmap> transformation) {
        return new GlideRequestOptions().J0(transformation);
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

    /**
     * The copy is typed as this class, so a caller can change a copy of a shared instance without
     * changing the instance itself.
     */
    @CheckResult
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * Each override from here on calls the superclass and casts its result, so chained calls keep
     * returning this type. The cast relies on the superclass returning this object or a copy of
     * it, and never an instance of another class.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions G0(boolean value) {
        return (GlideRequestOptions) super.G0(value);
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
    public GlideRequestOptions r() {
        return (GlideRequestOptions) super.r();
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
    public GlideRequestOptions J0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.J0(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions t() {
        return (GlideRequestOptions) super.t();
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideRequestOptions M0(
            @NonNull Class<Y> resourceClass,
            @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions)
                super.M0(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions u() {
        return (GlideRequestOptions) super.u();
    }

    @CheckResult
    @SafeVarargs
    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public final GlideRequestOptions O0(
            @NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.O0(transformations);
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
    public final GlideRequestOptions P0(
            @NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.P0(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions Q0(boolean flag) {
        return (GlideRequestOptions) super.Q0(flag);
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
    public GlideRequestOptions R0(boolean flag) {
        return (GlideRequestOptions) super.R0(flag);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions encodeQuality(
            @IntRange(from = 0, to = 100) int value) {
        return (GlideRequestOptions) super.encodeQuality(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions y(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.y(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions z(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.z(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions A(@DrawableRes int id) {
        return (GlideRequestOptions) super.A(id);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions B(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.B(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions C() {
        return (GlideRequestOptions) super.C();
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
    public GlideRequestOptions k0() {
        return (GlideRequestOptions) super.k0();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions l0(boolean clone) {
        return (GlideRequestOptions) super.l0(clone);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions m0() {
        return (GlideRequestOptions) super.m0();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions n0() {
        return (GlideRequestOptions) super.n0();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions o0() {
        return (GlideRequestOptions) super.o0();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions p0() {
        return (GlideRequestOptions) super.p0();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions r0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.r0(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideRequestOptions t0(
            @NonNull Class<Y> resourceClass,
            @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions)
                super.t0(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions u0(int width) {
        return (GlideRequestOptions) super.u0(width);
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
    public GlideRequestOptions w0(
            @DrawableRes int resourceId) {
        return (GlideRequestOptions) super.w0(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions x0(@Nullable Drawable drawable) {
        return (GlideRequestOptions)
                super.x0(drawable);
    }

    /**
     * Copies the options set on o into this object, and the result is cast like the rest.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> o) {
        return (GlideRequestOptions) super.apply(o);
    }

    @NonNull
    @Override
    public GlideRequestOptions l() {
        return (GlideRequestOptions) super.l();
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
    public GlideRequestOptions m() {
        return (GlideRequestOptions) super.m();
    }

    /**
     * The generic Y ties the value to the option's type, as in withOption.
     */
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
    public GlideRequestOptions n() {
        return (GlideRequestOptions) super.n();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions signature(@NonNull Key key) {
        return (GlideRequestOptions)
                super.signature(key);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions o() {
        return (GlideRequestOptions) super.o();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float value) {
        return (GlideRequestOptions) super.sizeMultiplier(value);
    }
}
