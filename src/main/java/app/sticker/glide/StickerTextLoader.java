/*
 * Lets Glide load a StickerText: every model is accepted, and each request gets a
 * StickerTextFetcher built with this loader's fixed size, ignoring the width and height Glide
 * passes, cached under the sticker object itself.
 */
package app.sticker.glide;

import android.graphics.Bitmap;

import com.garterix.sticker.StickerText;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

public class StickerTextLoader implements ModelLoader<StickerText, Bitmap> {

    public int size;

    @Override
    public LoadData<Bitmap> buildLoadData(@NonNull StickerText model, int width, int height, @NonNull Options options) {
        return new LoadData<>( new ObjectKey(model), new StickerTextFetcher(model, this.size));
    }

    @Override
    public boolean handles(@NonNull StickerText model) {
        return true;
    }

    public StickerTextLoader(int size) {
        this.size = size;
    }
}
