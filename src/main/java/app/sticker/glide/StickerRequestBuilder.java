package app.sticker.glide;

import android.content.Context;
import android.graphics.Bitmap;

import app.util.compat.j_2;
import app.util.compat.l_2;
import g.b.a.p.m;
import g.b.a.p.o;
import g.b.a.p.t;
import g.b.a.p.v.k_2;

public class StickerRequestBuilder<TranscodeType> extends j_2<TranscodeType> implements Cloneable {

    public StickerRequestBuilder(g.b.a.c imageLoader, g.b.a.k_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(imageLoader, requestManager, transcodeClass, context);
    }

    @Override
    public g.b.a.t.a A(t transformation) {
        return (StickerRequestBuilder) B(transformation, true);
    }

    @Override
    public g.b.a.t.a E(boolean flag) {
        return (StickerRequestBuilder) super.E(flag);
    }

    @Override
    public j_2 F(g.b.a.t.e_2 listener) {
        return (StickerRequestBuilder) super.F(listener);
    }

    @Override
    public j_2 G_2(g.b.a.t.a options) {
        return (StickerRequestBuilder) super.G_2(options);
    }

    @Override
    public j_2 M(Bitmap bitmap) {
        return (StickerRequestBuilder) Q(bitmap).G_2(g.b.a.t.f_2.F(k_2.b));
    }

    @Override
    public j_2 N(Integer resourceId) {
        return (StickerRequestBuilder) super.N(resourceId);
    }

    @Override
    public j_2 O(Object model) {
        return (StickerRequestBuilder) Q(model);
    }

    @Override
    public j_2 P(String model) {
        return (StickerRequestBuilder) Q(model);
    }

    @Override
    public j_2 S(l_2 transitionOptions) {
        return (StickerRequestBuilder) super.S(transitionOptions);
    }

    @Override
    public g.b.a.t.a c(g.b.a.t.a options) {
        return (StickerRequestBuilder) super.G_2(options);
    }

    @Override
    public g.b.a.t.a g(Class resourceClass) {
        return (StickerRequestBuilder) super.g(resourceClass);
    }

    @Override
    public g.b.a.t.a j(k_2 strategy) {
        return (StickerRequestBuilder) super.j(strategy);
    }

    @Override
    public g.b.a.t.a k() {
        return (StickerRequestBuilder) super.k();
    }

    @Override
    public g.b.a.t.a l(g.b.a.p.x.c.l_2 transformation) {
        return (StickerRequestBuilder) super.l(transformation);
    }

    @Override
    public g.b.a.t.a m(int value) {
        return (StickerRequestBuilder) super.m(value);
    }

    @Override
    public g.b.a.t.a p() {
        u = true;
        return this;
    }

    @Override
    public g.b.a.t.a q() {
        return (StickerRequestBuilder) super.q();
    }

    @Override
    public g.b.a.t.a r() {
        return (StickerRequestBuilder) super.r();
    }

    @Override
    public g.b.a.t.a s() {
        return (StickerRequestBuilder) super.s();
    }

    @Override
    public g.b.a.t.a u(int width, int height) {
        return (StickerRequestBuilder) super.u(width, height);
    }

    @Override
    public g.b.a.t.a v(g.b.a.g_2 priority) {
        return (StickerRequestBuilder) super.v(priority);
    }

    @Override
    public g.b.a.t.a x(o option, Object value) {
        return (StickerRequestBuilder) super.x(option, value);
    }

    @Override
    public g.b.a.t.a y(m signature) {
        return (StickerRequestBuilder) super.y(signature);
    }

    @Override
    public g.b.a.t.a z(boolean skip) {
        return (StickerRequestBuilder) super.z(skip);
    }

    public StickerRequestBuilder<TranscodeType> applyOptions(g.b.a.t.a<?> options) {
        return (StickerRequestBuilder<TranscodeType>) super.G_2(options);
    }

    @Override
    public StickerRequestBuilder<TranscodeType> clone() {
        return (StickerRequestBuilder<TranscodeType>) super.clone();
    }

    public StickerRequestBuilder<TranscodeType> diskCacheStrategy(k_2 strategy) {
        return (StickerRequestBuilder<TranscodeType>) super.j(strategy);
    }

    public StickerRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (StickerRequestBuilder<TranscodeType>) super.z(skip);
    }

    public StickerRequestBuilder<TranscodeType> transitionOptions(l_2<?, ? super TranscodeType> transitionOptions) {
        return (StickerRequestBuilder<TranscodeType>) super.S(transitionOptions);
    }

    @Override
    public g.b.a.t.a f_5() {
        return clone();
    }
}
