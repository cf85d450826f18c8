package app.editor.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.garterix.sticker.FilterType;

import g.b.a.p.x.c.BitmapTransformation;
import g.b.a.p.x.c.a0;
import g.b.a.p.v.c0.BitmapPool;
import app.gl.egl.ImageFilters;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Applies filterType, then draws the filtered frame centre-cropped into a circle on a square
 * bitmap.
 */
public class CircleFilterTransform extends BitmapTransformation {

    public static final byte[] idBytes = "com.example.removebackground.ui.common.glidecustom.CircleFilterTransform".getBytes(Charset.forName("UTF-8"));
    public FilterType filterType;

    public CircleFilterTransform(FilterType filterType) {
        this.filterType = filterType;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int targetWidth = outWidth;
        int targetHeight = outHeight;
        com.garterix.sticker.FilterType type = com.garterix.sticker.FilterType.valueOf(filterType.name());
        Bitmap frameOriginal = ImageFilters.apply(type, toTransform);
        // The output is always a minSize square, e.g. 100x80 gives 80x80 with r = 40.
        int minSize = Math.min(targetWidth, targetHeight);
        float r = minSize / 2f;
        int w = frameOriginal.getWidth();
        int h = frameOriginal.getHeight();
        // The larger scale covers the square, with the overflow centred. A 200x100 frame into 80
        // gives scale 0.8, 160x80, dx -40 and dy 0. srcRect is the destination rect of drawBitmap.
        float scaleX = minSize * 1f / w;
        float scaleY = minSize * 1f / h;
        float scale = Math.max(scaleX, scaleY);
        float dx = (minSize - scale * w) / 2f;
        float dy = (minSize - scale * h) / 2f;
        RectF srcRect = new RectF(dx, dy, dx + scale * w, dy + scale * h);
        Bitmap resizeOriginal = a0.c(pool, frameOriginal);
        Bitmap result = pool.get(minSize, minSize, a0.d(frameOriginal));
        // A pooled bitmap may have been marked opaque by earlier use. This sets alpha so the area
        // outside the circle can stay transparent.
        result.setHasAlpha(true);
        a0.e.lock();
        try {
            //render frame
            final Canvas canvas = new Canvas(result);
            canvas.drawCircle(r, r, r, a0.b);
            canvas.drawBitmap(resizeOriginal, null, srcRect, a0.c);
            canvas.setBitmap(null);
        } finally {
            a0.e.unlock();
        }
        // frameOriginal itself is never put back into the pool here.
        if(!resizeOriginal.equals(frameOriginal)) {
            pool.put(resizeOriginal);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The cache key covers the class id and the filter name, matching equals, so each filter
        // caches separately. Changing idBytes orphans existing entries.
        messageDigest.update(idBytes);
        messageDigest.update(filterType.name().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CircleFilterTransform)) {
            return false;
        }

        CircleFilterTransform other = (CircleFilterTransform) o;
        return filterType == other.filterType;
    }

    @Override
    public int hashCode() {
        // The hash depends only on filterType, which keeps it consistent with equals.
        int result = filterType.name().hashCode();
        // filter name hash combined with a fixed per-class constant
        result = (result + 527) * 31 + 1987888408;
        return result;
    }
}
