package app.sticker.glide;

import android.graphics.Bitmap;
import android.util.Log;

import com.garterix.sticker.StickerText;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * Renders a text sticker into a bitmap whose longer side is index pixels.
 */
public class StickerTextFetcher implements DataFetcher<Bitmap>{

    public StickerText sticker;
    public int index;

    public StickerTextFetcher(StickerText sticker, int index) {
        this.sticker = sticker;
        this.index = index;
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
        Bitmap bitmap = sticker.renderBitmap(index);
        if (bitmap != null) {
            callback.onDataReady(bitmap);
            Log.d("abba", "bitmap width : "+bitmap.getWidth()+"-- height: "+bitmap.getHeight());
        } else {
            // A sticker with no size yet, or one that fails to draw, ends the request as failed.
            callback.onLoadFailed(new Exception("Text sticker could not be rendered"));
        }
    }

    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }
}
