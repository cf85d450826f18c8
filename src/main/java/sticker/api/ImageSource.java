/*
 * Supplies a sticker's image as a thumbnail, a full bitmap or a size-limited bitmap, plus a source
 * string and its dimensions.
 */
package sticker.api;

import android.graphics.Bitmap;

public interface ImageSource {
    Bitmap getThumbnail();

    Bitmap getBitmap();

    Bitmap getScaledBitmap(int reqSize);

    String getSource();

    int[] getDimensions();
}
