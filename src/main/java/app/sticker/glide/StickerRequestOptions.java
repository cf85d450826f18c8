/*
 * Narrows the return types of Glide's RequestOptions: each override calls the Glide method and
 * casts the result back, so chained option calls stay StickerRequestOptions.
 * StickerRequestManager.setRequestOptions relies on this, storing plain options only after copying
 * them into one of these through apply. The casts hold because Glide returns this object or, once
 * auto-cloning is on, a clone, and clone keeps the runtime class.
 */
package app.sticker.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class StickerRequestOptions extends RequestOptions implements Cloneable
{

    @NonNull
    @Override
    public StickerRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (StickerRequestOptions)super.transform(transformation);
    }

    @NonNull
    @Override
    @SafeVarargs
    @SuppressWarnings("varargs")
    public final StickerRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return (StickerRequestOptions)super.transform(transformations);
    }

    /**
     * Values set in options overwrite those here; values left unset there are kept.
     */
    @NonNull
    @Override
    public StickerRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (StickerRequestOptions)super.apply(options);
    }

    @Override
    public StickerRequestOptions clone() {
        // The copy's options can be changed without affecting this object, even after this one is
        // locked.
        return (StickerRequestOptions)super.clone();
    }

    @NonNull
    @Override
    public StickerRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (StickerRequestOptions)super.decode(resourceClass);
    }

    @NonNull
    @Override
    public StickerRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (StickerRequestOptions)super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @Override
    public StickerRequestOptions downsample(@NonNull DownsampleStrategy transformation) {
        return (StickerRequestOptions)super.downsample(transformation);
    }

    @NonNull
    @Override
    public StickerRequestOptions error(int value) {
        return (StickerRequestOptions)super.error(value);
    }

    @NonNull
    @Override
    public StickerRequestOptions lock() {
        // After lock, setters throw on this object unless auto-cloning was turned on, in which
        // case they change a copy.
        return (StickerRequestOptions)super.lock();
    }

    @NonNull
    @Override
    public StickerRequestOptions override(int width, int height) {
        return (StickerRequestOptions)super.override(width, height);
    }

    @NonNull
    @Override
    public StickerRequestOptions priority(@NonNull Priority priority) {
        return (StickerRequestOptions)super.priority(priority);
    }

    @NonNull
    @Override
    public <Y> StickerRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (StickerRequestOptions)super.set(option, value);
    }

    @NonNull
    @Override
    public StickerRequestOptions signature(@NonNull Key signature) {
        return (StickerRequestOptions)super.signature(signature);
    }

    @NonNull
    @Override
    public StickerRequestOptions skipMemoryCache(boolean skip) {
        return (StickerRequestOptions)super.skipMemoryCache(skip);
    }

}
