/*
 * Makes every request of this manager start from a StickerRequestBuilder: as() is where builders
 * are created, and asBitmap, asDrawable and the load shortcuts reach it through Glide's own code
 * before casting. setRequestOptions keeps this manager's default options typed as
 * StickerRequestOptions.
 */
package app.sticker.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request manager: every builder it hands out is a StickerRequestBuilder and its
 * default options are StickerRequestOptions. The app's Glide module makes Glide create it.
 */
public class StickerRequestManager extends RequestManager {

    public StickerRequestManager(Glide imageLoader, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(imageLoader, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        if(requestOptions instanceof StickerRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // apply copies every value set in the plain options onto a fresh
            // StickerRequestOptions, so nothing set in them is lost.
            super.setRequestOptions(new StickerRequestOptions().apply(requestOptions));
        }
    }

    public StickerRequestBuilder<Drawable> loadDrawable(String url) {
        // Raw cast: asDrawable() already yields a StickerRequestBuilder, and its load keeps the
        // type.
        return (StickerRequestBuilder)asDrawable().load(url);
    }


    @NonNull
    @Override
    public <ResourceType> StickerRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // glide and context are the fields RequestManager keeps from its constructor.
        return new StickerRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    public StickerRequestBuilder<Bitmap> asBitmap() {
        return (StickerRequestBuilder<Bitmap>)super.asBitmap();
    }

    @NonNull
    @Override
    public StickerRequestBuilder<Drawable> asDrawable() {
        return (StickerRequestBuilder<Drawable>)super.asDrawable();
    }

    @NonNull
    @Override
    public StickerRequestBuilder<Drawable> load(Bitmap bitmap) {
        // Bitmaps, resource ids and strings all load as Drawable here; call asBitmap() first for a
        // Bitmap result.
        return (StickerRequestBuilder<Drawable>)asDrawable().load(bitmap);
    }

    @NonNull
    @Override
    public StickerRequestBuilder<Drawable> load(Integer bitmap) {
        return (StickerRequestBuilder<Drawable>)asDrawable().load(bitmap);
    }

    @NonNull
    @Override
    public StickerRequestBuilder<Drawable> load(String bitmap) {
        return (StickerRequestBuilder<Drawable>)asDrawable().load(bitmap);
    }
}
