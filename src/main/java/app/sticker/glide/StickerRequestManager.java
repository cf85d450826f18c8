package app.sticker.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.util.compat.j_2;
import app.util.compat.k_2;
import g.b.a.q.l_2;
import g.b.a.q.q;

public class StickerRequestManager extends k_2 {

    public StickerRequestManager(g.b.a.c imageLoader, l_2 lifecycle, q treeNode, Context context) {
        super(imageLoader, lifecycle, treeNode, context);
    }

    @Override
    public void u(g.b.a.t.f_2 requestOptions) {
        if(requestOptions instanceof StickerRequestOptions) {
            super.u(requestOptions);
        } else {
            super.u(new StickerRequestOptions().applyOptions(requestOptions));
        }
    }

    public StickerRequestBuilder<Drawable> loadDrawable(String url) {
        return (StickerRequestBuilder)n().P(url);
    }


    @Override
    public j_2 l(Class resourceClass) {
        return new StickerRequestBuilder<>(b, this, resourceClass, c);
    }

    @Override
    public j_2 m() {
        StickerRequestBuilder<Bitmap> builder = (StickerRequestBuilder<Bitmap>)l(Bitmap.class);
        return builder.G_2(k_2.l);
    }

    @Override
    public j_2 n() {
        return (StickerRequestBuilder<Drawable>)super.n();
    }

    @Override
    public j_2 p(Bitmap bitmap) {
        return (StickerRequestBuilder<Drawable>)n().M(bitmap);
    }

    @Override
    public j_2 q(Integer bitmap) {
        return (StickerRequestBuilder<Drawable>)n().N(bitmap);
    }

    @Override
    public j_2 r(String bitmap) {
        return (StickerRequestBuilder<Drawable>)n().P(bitmap);
    }
}
