package app.sticker.glide;

import android.graphics.Bitmap;
import android.util.Log;

import com.garterix.sticker.StickerText;

import g.b.a.p.u.d;

public class StickerTextFetcher implements d<Bitmap>{

    public StickerText sticker;
    public int index;

    public StickerTextFetcher(StickerText sticker, int index) {
        this.sticker = sticker;
        this.index = index;
    }

    @Override
    public void b() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public g.b.a.p.a e() {
        return g.b.a.p.a.LOCAL;
    }

    @Override
    public void f(g.b.a.g_2 priority, d.a<? super Bitmap> callback) {
        Bitmap bitmap = sticker.renderBitmap(index);
        if (bitmap != null) {
            callback.d(bitmap);
            Log.d("abba", "bitmap width : "+bitmap.getWidth()+"-- height: "+bitmap.getHeight());
        }
    }

    @Override
    public Class<Bitmap> a() {
        return Bitmap.class;
    }
}
