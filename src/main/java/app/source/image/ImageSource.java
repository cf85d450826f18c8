/*
 * Base class that adapts app image sources to sticker.api.ImageSource and to Parcelable.
 * Subclasses supply the stream, the paths and the rotation. Every bitmap here comes from
 * ScreenUtils.decodeScaled reading this source with a size cap, and the sticker interface methods
 * forward to the app's own methods.
 */
package app.source.image;

import android.graphics.Bitmap;
import android.os.Parcelable;

import app.storage.ScreenUtils;
import app.util.compat.AndroidUtils;

import java.io.InputStream;

public abstract class ImageSource implements sticker.api.ImageSource, Parcelable {

    public Bitmap getBitmap(int maxSize) {
        return ScreenUtils.decodeScaled(this, maxSize);
    }

    public Bitmap getScreenBitmap() {
        // Caps the size at AndroidUtils.maxTextureSize(), while getThumbnail uses a fixed 1080.
        return ScreenUtils.decodeScaled(this, AndroidUtils.maxTextureSize());
    }

    @Override
    public Bitmap getThumbnail() {
        return ScreenUtils.decodeScaled(this, 1080);
    }

    public int[] getImageSize() {
        // Null when no stream can be opened. readImageSize closes the stream.
        return ScreenUtils.readImageSize(openStream());
    }

    @Override
    public Bitmap getBitmap() {
        return getScreenBitmap();
    }

    @Override
    public Bitmap getScaledBitmap(int reqSize) {
        return getBitmap(reqSize);
    }

    @Override
    public int[] getDimensions() {
        return getImageSize();
    }

    /**
     * Handed back to the one-String constructor when a sticker is restored.
     */
    @Override
    public String getSource() {
        return getFilePath();
    }

    public abstract String getFilePath();

    public abstract int getRotation();

    public abstract String getDisplayPath();

    public abstract InputStream openStream();
}
