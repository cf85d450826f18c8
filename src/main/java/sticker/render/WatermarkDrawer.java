/*
 * Draws a watermark sticker. Its content is the image source's thumbnail stretched into the
 * content rect. The frame draw is replaced by just a delete icon centered on the top-left corner
 * of the owner's bounds, and that handle rect is what WatermarkSticker hit-tests for presses.
 */
package sticker.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.garterix.sticker.impl.StickerItemImplDrawer;
import sticker.api.ImageSource;

public class WatermarkDrawer extends StickerItemImplDrawer {
    public Paint paint = new Paint();
    public WatermarkSticker owner;
    public WatermarkDrawer(WatermarkSticker owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.stickerView == null) return;
        // The icon square is shrunk by 2.5 insets, so handleSize 60 with inset 4 gives 50,
        // spanning 25 on each side of the corner.
        float handleSize_ = this.handleSize - (handleInset * 2.5f);
        this.topLeftHandle.left = owner.bounds.left - handleSize_ / 2;
        this.topLeftHandle.top = owner.bounds.top - handleSize_ / 2;
        topLeftHandle.right = this.topLeftHandle.left + handleSize_;
        topLeftHandle.bottom = this.topLeftHandle.top + handleSize_;
        canvas.drawBitmap(this.sticker.deleteIcon, null, this.topLeftHandle, null);
    }

    @Override
    public void drawContent(RectF contentRect, Canvas canvas) {
        ImageSource imageSource = owner.bitmapSource;
        // With no source or no thumbnail, nothing is drawn.
        if (imageSource == null) return;
        Bitmap thumb = imageSource.getThumbnail();
        if (thumb == null) return;
        canvas.drawBitmap(thumb, null, contentRect, paint);
    }
}
