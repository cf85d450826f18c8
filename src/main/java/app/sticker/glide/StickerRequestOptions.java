package app.sticker.glide;

import g.b.a.p.m;
import g.b.a.p.o;
import g.b.a.p.t;
import g.b.a.p.v.k_2;
import g.b.a.p.x.c.l_2;
import g.b.a.t.f_2;

public final class StickerRequestOptions extends f_2 implements Cloneable
{

    @Override
    public g.b.a.t.a A(t transformation) {
        return (StickerRequestOptions)B(transformation, true);
    }

    @Override
    @SafeVarargs
    public final g.b.a.t.a D(t... transformations) {
        return (StickerRequestOptions)super.D(transformations);
    }

    @Override
    public g.b.a.t.a E(boolean flag) {
        return (StickerRequestOptions)super.E(flag);
    }

    public StickerRequestOptions applyOptions(g.b.a.t.a<?> options) {
        return (StickerRequestOptions)super.c(options);
    }

    @Override
    public g.b.a.t.a c(g.b.a.t.a options) {
        return (StickerRequestOptions)super.c(options);
    }

    @Override
    public Object clone() {
        return (StickerRequestOptions)super.f_5();
    }

    @Override
    public g.b.a.t.a d() {
        return (StickerRequestOptions)super.d();
    }

    @Override
    public g.b.a.t.a f_5() {
        return (StickerRequestOptions)super.f_5();
    }

    @Override
    public g.b.a.t.a g(Class resourceClass) {
        return (StickerRequestOptions)super.g(resourceClass);
    }

    @Override
    public g.b.a.t.a j(k_2 diskCacheStrategy) {
        return (StickerRequestOptions)super.j(diskCacheStrategy);
    }

    @Override
    public g.b.a.t.a l(l_2 transformation) {
        return (StickerRequestOptions)super.l(transformation);
    }

    @Override
    public g.b.a.t.a m(int value) {
        return (StickerRequestOptions)super.m(value);
    }

    @Override
    public g.b.a.t.a p() {
        u = true;
        return this;
    }

    @Override
    public g.b.a.t.a q() {
        return (StickerRequestOptions)super.q();
    }

    @Override
    public g.b.a.t.a r() {
        return (StickerRequestOptions)super.r();
    }

    @Override
    public g.b.a.t.a s() {
        return (StickerRequestOptions)super.s();
    }

    @Override
    public g.b.a.t.a u(int width, int height) {
        return (StickerRequestOptions)super.u(width, height);
    }

    @Override
    public g.b.a.t.a v(g.b.a.g_2 priority) {
        return (StickerRequestOptions)super.v(priority);
    }

    @Override
    public g.b.a.t.a x(o option, Object value) {
        return (StickerRequestOptions)super.x(option, value);
    }

    @Override
    public g.b.a.t.a y(m signature) {
        return (StickerRequestOptions)super.y(signature);
    }

    @Override
    public g.b.a.t.a z(boolean skip) {
        return (StickerRequestOptions)super.z(skip);
    }

}
