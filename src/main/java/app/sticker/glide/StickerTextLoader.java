package app.sticker.glide;

import android.graphics.Bitmap;

import com.garterix.sticker.StickerText;

import g.b.a.p.p;
import g.b.a.p.w.n;

public class StickerTextLoader implements n<StickerText, Bitmap> {

    public int size;

    @Override
    public n.a<Bitmap> a(StickerText model, int width, int height, p options) {
        return new n.a<>( new g.b.a.u.d(model), new StickerTextFetcher(model, this.size));
    }

    @Override
    public boolean b(StickerText model) {
        return true;
    }

    public StickerTextLoader(int size) {
        this.size = size;
    }
}
