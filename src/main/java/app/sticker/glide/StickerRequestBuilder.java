/*
 * Subclasses Glide's RequestBuilder to narrow return types: every override calls Glide's method
 * and casts the result back, so a chain of options stays a StickerRequestBuilder. The casts hold
 * because Glide returns either this builder or, when auto-cloning, a clone of it, and clone keeps
 * the runtime class. StickerRequestManager creates these in as(), which its asBitmap, asDrawable
 * and load shortcuts go through. transitionOptions is a second name for transition.
 */
package app.sticker.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * The builder StickerRequestManager hands out. Each option returns this same builder typed as a
 * StickerRequestBuilder, so chains keep the type.
 */
public class StickerRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Called from StickerRequestManager.as with that manager's Glide and context; Glide applies
     * the manager's default options to the new builder.
     */
    public StickerRequestBuilder(Glide imageLoader, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(imageLoader, requestManager, transcodeClass, context);
    }

    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (StickerRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        return (StickerRequestBuilder<TranscodeType>) super.listener(listener);
    }

    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return (StickerRequestBuilder<TranscodeType>) super.apply(options);
    }

    /**
     * A bitmap is already in memory, so it is never written to the disk cache.
     */
    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> load(Bitmap bitmap) {
        return (StickerRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (StickerRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> load(Object model) {
        // Accepts any model; Glide picks the ModelLoader registered for its class when the request
        // starts, which is how a StickerText reaches a StickerTextLoader if one is registered for
        // it.
        return (StickerRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> load(String model) {
        // Strings are read as URLs, URIs or file paths by Glide's built-in string loaders.
        return (StickerRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (StickerRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (StickerRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (StickerRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    /**
     * The resource id is drawn when the load fails, for example when StickerTextFetcher cannot
     * render a sticker.
     */
    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> error(int value) {
        return (StickerRequestBuilder<TranscodeType>) super.error(value);
    }

    /**
     * Once locked, the options of this builder can no longer be changed; Glide throws if a setter
     * is called on it.
     */
    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> lock() {
        return (StickerRequestBuilder<TranscodeType>) super.lock();
    }

    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> override(int width, int height) {
        // Fixes the target size in pixels instead of taking it from the view; StickerTextLoader
        // ignores these numbers when rendering.
        return (StickerRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (StickerRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @Override
    public <Y> StickerRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (StickerRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        // The key becomes part of the cache key, so changing it makes Glide skip entries cached
        // under the old one.
        return (StickerRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @Override
    public StickerRequestBuilder<TranscodeType> clone() {
        // Returns a copy whose options can be changed without touching this builder, for starting
        // several similar requests.
        return (StickerRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (StickerRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @Override
    public StickerRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (StickerRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
    }

    public StickerRequestBuilder<TranscodeType> transitionOptions(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (StickerRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }
}
