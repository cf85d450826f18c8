/*
 * Glide bitmap transformation that runs an image filter on the source bitmap, center-crops the
 * filtered image into a square whose side is the smaller requested dimension, and masks it to a
 * circle. transform paints a filled circle into a pooled square bitmap, then draws the filtered
 * image over it with a SRC_IN paint so only pixels inside the circle remain. The filter type is
 * the only per-instance state. equals, hashCode and updateDiskCacheKey all derive from it, so
 * Glide caches each filter separately.
 */
package app.editor.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;

import androidx.annotation.NonNull;

import com.garterix.sticker.FilterType;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import app.gl.egl.ImageFilters;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CircleFilterTransform extends BitmapTransformation {

    /**
     * Class identifier fed into the disk cache key ahead of the filter name; changing it makes
     * earlier cached results stop matching.
     */
    public static final byte[] idBytes = "com.example.removebackground.ui.common.glidecustom.CircleFilterTransform".getBytes(Charset.forName("UTF-8"));
    public FilterType filterType;

    // Glide's TransformationUtils keeps these paints and the two helpers below private.
    public static final Paint CIRCLE_CROP_SHAPE_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * SRC_IN (set in the static block) makes the bitmap show only where the shape paint has
     * already drawn the circle's alpha.
     */
    public static final Paint CIRCLE_CROP_BITMAP_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    static {
        CIRCLE_CROP_BITMAP_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public CircleFilterTransform(FilterType filterType) {
        this.filterType = filterType;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int targetWidth = outWidth;
        int targetHeight = outHeight;
        com.garterix.sticker.FilterType type = com.garterix.sticker.FilterType.valueOf(filterType.name());
        Bitmap frameOriginal = ImageFilters.applyFilter(type, toTransform);
        // Square output side and circle radius. Example: a requested 200x100 gives minSize 100 and
        // r 50.
        int minSize = Math.min(targetWidth, targetHeight);
        float r = minSize / 2f;
        int w = frameOriginal.getWidth();
        int h = frameOriginal.getHeight();
        float scaleX = minSize * 1f / w;
        float scaleY = minSize * 1f / h;
        // Taking the larger scale makes the image cover the whole square, center-cropped. Example:
        // a 400x200 filtered bitmap in a 100 square gives scaleX 0.25, scaleY 0.5, scale 0.5,
        // drawn size 200x100, dx -50, dy 0. The destination rectangle srcRect is then (-50, 0,
        // 150, 100), and the overflow falls outside the canvas.
        float scale = Math.max(scaleX, scaleY);
        float dx = (minSize - scale * w) / 2f;
        float dy = (minSize - scale * h) / 2f;
        RectF srcRect = new RectF(dx, dy, dx + scale * w, dy + scale * h);
        Bitmap resizeOriginal = getAlphaSafeBitmap(pool, frameOriginal);
        // An F16 source keeps its config; every other source gets ARGB_8888, so the transparent
        // corners outside the circle can be stored.
        Bitmap result = pool.get(minSize, minSize, getAlphaSafeConfig(frameOriginal));
        result.setHasAlpha(true);
        // Drawing happens under the lock Glide's TransformationUtils exposes for its own canvas
        // drawing.
        TransformationUtils.getBitmapDrawableLock().lock();
        try {
            //render frame
            final Canvas canvas = new Canvas(result);
            canvas.drawCircle(r, r, r, CIRCLE_CROP_SHAPE_PAINT);
            canvas.drawBitmap(resizeOriginal, null, srcRect, CIRCLE_CROP_BITMAP_PAINT);
            // Detaches the canvas from result before the bitmap is returned.
            canvas.setBitmap(null);
        } finally {
            TransformationUtils.getBitmapDrawableLock().unlock();
        }
        // Only a converted copy was taken from the pool in this method, so only that copy goes
        // back.
        if(!resizeOriginal.equals(frameOriginal)) {
            pool.put(resizeOriginal);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // Appending the filter name gives each filter type its own key.
        messageDigest.update(filterType.name().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CircleFilterTransform)) {
            return false;
        }

        CircleFilterTransform other = (CircleFilterTransform) o;
        // Enum identity comparison, consistent with hashCode, which hashes the same enum's name.
        return filterType == other.filterType;
    }

    @Override
    public int hashCode() {
        int result = filterType.name().hashCode();
        // filter name hash combined with a fixed per-class constant
        result = (result + 527) * 31 + 1987888408;
        return result;
    }

    public static Bitmap.Config getAlphaSafeConfig(Bitmap inBitmap) {
        // RGBA_F16 exists only from API 26 (O), so the config check is guarded by SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Bitmap.Config.RGBA_F16.equals(inBitmap.getConfig())) {
            return Bitmap.Config.RGBA_F16;
        }
        return Bitmap.Config.ARGB_8888;
    }

    public static Bitmap getAlphaSafeBitmap(BitmapPool pool, Bitmap maybeAlphaSafe) {
        Bitmap.Config safeConfig = getAlphaSafeConfig(maybeAlphaSafe);
        // A bitmap already in the safe config is returned as is. Otherwise a pooled bitmap of the
        // same size is filled by drawing the source at the origin. The caller owns that copy and
        // returns it to the pool, as transform does.
        if (safeConfig.equals(maybeAlphaSafe.getConfig())) {
            return maybeAlphaSafe;
        }
        Bitmap argbBitmap = pool.get(maybeAlphaSafe.getWidth(), maybeAlphaSafe.getHeight(), safeConfig);
        new Canvas(argbBitmap).drawBitmap(maybeAlphaSafe, 0, 0, null);
        return argbBitmap;
    }
}
