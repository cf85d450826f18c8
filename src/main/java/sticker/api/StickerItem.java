package sticker.api;

import android.graphics.Bitmap;

public interface StickerItem extends Sticker {
    void setImage(ImageSource image);

    Bitmap getBitmap();

    /**
     * @return value between 0 and 255
     */
    int getAlpha();

    /**
     * @param alpha value between 0 and 255
     */
    void setAlpha(int alpha);

    ImageSource getImage();

    /**
     * BitmapStickerView calls this after a ready image change or a vertical flip.
     */
    public interface Listener {
        void onChanged();
    }
}
