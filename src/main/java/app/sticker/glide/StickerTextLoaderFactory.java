/*
 * Hands Glide a new StickerTextLoader on each build call, all using this factory's index as their
 * size; teardown has nothing to release.
 */
package app.sticker.glide;

import android.graphics.Bitmap;

import com.garterix.sticker.StickerText;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class StickerTextLoaderFactory implements ModelLoaderFactory<StickerText, Bitmap> {

    public int index;

    public StickerTextLoaderFactory(int index) {
        this.index = index;
    }

    @Override
    public ModelLoader<StickerText, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new StickerTextLoader(index);
    }

    @Override
    public void teardown() {

    }

}
