package app.sticker.glide;

import android.graphics.Bitmap;

import com.garterix.sticker.StickerText;

import g.b.a.p.w.n;
import g.b.a.p.w.o;
import g.b.a.p.w.r;

public class StickerTextLoaderFactory implements o<StickerText, Bitmap> {

    public int index;

    public StickerTextLoaderFactory(int index) {
        this.index = index;
    }

    @Override
    public n<StickerText, Bitmap> b(r multiFactory) {
        return new StickerTextLoader(index);
    }

    @Override
    public void c() {

    }

}
