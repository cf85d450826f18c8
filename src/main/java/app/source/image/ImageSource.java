package app.source.image;

import android.graphics.Bitmap;
import android.os.Parcelable;

import app.storage.ScreenUtils;
import app.util.compat.AndroidUtils;

import java.io.InputStream;

public abstract class ImageSource implements sticker.api.BitmapSource, Parcelable {

    @Override
    public Bitmap getBitmap(int maxSize) {
        return ScreenUtils.decodeScaled(this, maxSize);
    }

    @Override
    public Bitmap getScreenBitmap() {
        // Capped at the maximum texture size so the bitmap can be drawn as one texture.
        return ScreenUtils.decodeScaled(this, AndroidUtils.computeMaxTextureSize());
    }

    @Override
    public Bitmap getThumbnail() {
        // Thumbnails are capped at 1080.
        return ScreenUtils.decodeScaled(this, 1080);
    }

    @Override
    public int[] getImageSize() {
        // Null when no stream can be opened.
        return openStream() != null ?ScreenUtils.readPixels(openStream()) : null;
    }

    public abstract int getRotation();

    public abstract String getDisplayPath();

    public abstract InputStream openStream();
}
