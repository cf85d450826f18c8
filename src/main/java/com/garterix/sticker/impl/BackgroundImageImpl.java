/*
 * Keeps the background image as an ImageSource plus an ordered list of edit steps (EffectChain),
 * and replays that list on a fresh source bitmap to build the cached processedBitmap. The filter,
 * brightness, skew and black-and-white setters each add or update their step, rebuild the bitmap
 * and post a redraw to the main thread. Rotate and flip change the cached bitmap directly and
 * record a merged step. Export replays the same chain on a thumbnail or a scaled bitmap, and
 * BackgroundPainter draws over it. drawBackground paints either that bitmap or a color or pattern
 * fill into the view's drawing rect. Step values are held as Object, and several effects also
 * accept a Double or an enum name in place of the typed value.
 */
package com.garterix.sticker.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.BackgroundImage;
import com.garterix.sticker.FilterType;

import app.gl.egl.ImageFilters;
import sticker.api.ImageSource;
import sticker.render.BackgroundPainter;
import sticker.render.BitmapUtils;
import sticker.render.crop.CropInfo;

import java.util.ArrayList;
import java.util.List;

public class BackgroundImageImpl implements BackgroundImage {
    public ImageSource imageSource;
    public Bitmap processedBitmap;
    /**
     * Sum of all 90-degree turns, kept at 0, 90, 180 or 270 by the modulo in rotate; each
     * RotateEffect stores this running total, not the single turn.
     */
    public float rotation = 0f;
    /**
     * Combined flip of the current run of consecutive flip steps; STATE1 means no flip, see
     * updateFlipState.
     */
    public FlipState flipState = FlipState.STATE1;
    public BackgroundImage.BlackWhiteType blackWhiteType = BackgroundImage.BlackWhiteType.NONE;
    public FilterType filterType = FilterType.NONE;
    public int offsetX = 0;
    /**
     * Starts at 100, which getLayerOpacity returns until setColorLayer is called.
     */
    public int offsetY = 100;
    /**
     * zoom holds the brightness mapped by setBrightnessLevel onto 0 to 2, with 1 at brightness 0;
     * the skew fields mirror the values last given to their setters.
     */
    public float verticalSkew = 0, horizontalSkew = 0, zoom = 1;
    /**
     * 0 makes drawBackground fill with the tiled transparency pattern instead of a color.
     */
    public int backgroundColor = 0;
    /**
     * Kept so later skew calls change the value of this chain entry in place instead of adding
     * another one.
     */
    public VerticalSkewEffect verticalSkewEffect = null;
    public HorizontalSkewEffect horizontalSkewEffect = null;

    /**
     * Every rebuild of processedBitmap replays this chain on a fresh source bitmap, so an edit not
     * recorded here is lost on the next rebuild.
     */
    public final EffectChain effectChain = new EffectChain();

    /**
     * Bound to the main looper so refreshTask runs on the UI thread even when a setter is called
     * from another thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    // refreshes the view on the main thread after an effect change
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            stickerView.invalidateCache(StickerWindowViewImpl.ChangeSource.BG_IMAGE);
        }
    };
    public StickerWindowViewImpl stickerView;
    /**
     * Draws on top of the background in both drawBackground and exportBitmap.
     */
    public final BackgroundPainter renderer;


    public BackgroundImageImpl(StickerWindowViewImpl view) {
        this.stickerView = view;
        renderer = new BackgroundPainter(this);
        renderer.view = this.stickerView;

        // tiled transparency pattern
        renderer.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The view must already give access to Resources, since the pattern is decoded here;
        // strokePaint with this repeating shader is what drawBackground fills with when
        // backgroundColor is 0.
        Bitmap bg = BitmapFactory.decodeResource(renderer.view.getResources(),
                R.drawable.ic_transparent);
        BitmapShader shader = new BitmapShader(bg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        renderer.shader = shader;
        renderer.strokePaint.setShader(shader);
    }


    @Override
    public void rotate() {
        // Without a bitmap nothing is turned and no step is recorded, so the field and the chain
        // stay in line.
        if (getProcessedBitmap() == null)
            return;

        // Example: from 270 the sum becomes 360, and the modulo brings it back to 0.
        rotation += 90f;
        rotation %= 360f;
        // Turns the cached bitmap directly rather than replaying the chain; the RotateEffect added
        // below gives the same result on the next rebuild.
        processedBitmap = BitmapUtils.rotateBitmap(processedBitmap, 90f);

        StickerWindowViewImpl view = stickerView;
        // Width and height swap, so the drawing rect is laid out again before the caches are
        // refreshed and the view is redrawn.
        view.layoutDrawingRect();
        view.cacheManager.requestCache(StickerWindowViewImpl.CacheScope.ALL_STICKERS_CACHED);
        view.invalidate();

        // add merges this into a RotateEffect that is last in the chain; e.g. three rotates in a
        // row leave one step valued 270.
        RotateEffect rotate = new RotateEffect(rotation);
        effectChain.add(rotate);


        // The last step is now a rotation, so a following flip starts a fresh flip run.
        flipState = FlipState.STATE1;
        // rotate the black & white side along with the image
        if (blackWhiteType != BackgroundImage.BlackWhiteType.NONE)
            switch (blackWhiteType) {
                case TOP:
                    blackWhiteType = BackgroundImage.BlackWhiteType.RIGHT;
                    break;
                case RIGHT:
                    blackWhiteType = BackgroundImage.BlackWhiteType.BOTTOM;
                    break;
                case BOTTOM:
                    blackWhiteType = BackgroundImage.BlackWhiteType.LEFT;
                    break;
                case LEFT:
                    blackWhiteType = BackgroundImage.BlackWhiteType.TOP;
                    break;
            }
    }

    /**
     * A w of -1 takes the source thumbnail, and any other value takes the source scaled for w. The
     * chain is replayed on that fresh bitmap, so processedBitmap is not touched. Returns null when
     * no bitmap is available, when a step yields null, or when memory runs out.
     */
    public Bitmap exportBitmap(int w) {
        try {
            Log.i("StickerCore", "Background export: " + effectChain.describeChain());

            Bitmap result;
            Bitmap originBitmap;
            if (w == -1) {
                originBitmap = imageSource != null ? imageSource.getThumbnail() : null;
            } else
                originBitmap = imageSource.getScaledBitmap(w);
            if (originBitmap == null)
                return null;

            // The listener is null; applyAll returns null as soon as a step yields null, e.g. a
            // crop that could not be made.
            result = effectChain.applyAll(originBitmap, null);
            if (result == null) {
                return null;
            }

            // The painter draws into the full bounds of the result, just as drawBackground passes
            // the view's drawing rect.
            RectF rect = new RectF(0, 0, result.getWidth(), result.getHeight());
            Canvas canvas = new Canvas(result);
            renderer.draw(canvas, rect);

            return result;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public void drawBackground(Canvas canvas) {
        BackgroundPainter painter = renderer;
        Bitmap bitmap;
        // Reads the image through the painter's view and background rather than this object's
        // fields.
        if (painter.view.getBackgroundImage() != null)
            bitmap = painter.background.getProcessedBitmap();
        else
            bitmap = null;
        RectF drawingRect = painter.view.getDrawingRect();
        if (bitmap == null) {
            // no image: fill with the chosen color or the transparency pattern
            int color = painter.background.backgroundColor;
            // Color 0 fills with strokePaint and the tiled shader set in the constructor; any
            // other value sets basePaint to that color and fills with it.
            if (color == 0) {
                canvas.drawRect(drawingRect.left, drawingRect.top, drawingRect.right, drawingRect.bottom,
                        painter.strokePaint);
            } else {
                painter.basePaint.setColor(color);
                canvas.drawRect(drawingRect.left, drawingRect.top, drawingRect.right, drawingRect.bottom,
                        painter.basePaint);
            }
        } else
            canvas.drawBitmap(bitmap, null, drawingRect, null);
        // Runs whether an image, a color or the pattern was drawn, so the painter's layer goes on
        // top in every case.
        painter.draw(canvas, drawingRect);
    }

    @Override
    public ImageSource getSource() {
        return imageSource;
    }

    /**
     * Unlike getProcessedBitmap, this always rebuilds; the setters need that because they change a
     * step in place. With no source the cached bitmap is left as it was, and a source that yields
     * no bitmap leaves it null. If memory runs out inside applyAll, processedBitmap keeps the
     * unprocessed source bitmap assigned just before.
     */
    public final void reloadBitmap() {
        try {
            if (imageSource == null)
                return;
            processedBitmap = imageSource.getBitmap();
            if (processedBitmap == null)
                return;

            processedBitmap = effectChain.applyAll(processedBitmap, null);
        } catch (OutOfMemoryError ex) {

        }
    }

    @Override
    public int getColor() {
        return backgroundColor;
    }

    @Override
    public FilterType getFilterType() {
        return filterType;
    }

    @Override
    public int getBrightnessLevel() {
        // Reverse of the mapping in setBrightnessLevel: zoom 1.5 reads back as 50, and zoom 1 as 0.
        return (int) BitmapUtils.mapRange(zoom, 0, 2, -100, 100);// {0->2}=>{-100->100}
    }

    @Override
    public float getHorizontalSkew() {
        return horizontalSkew;
    }

    @Override
    public float getVerticalSkew() {
        return verticalSkew;
    }

    @Override
    public void setFilterType(FilterType type) {
        // An equal type returns early, so choosing the current filter again costs no rebuild.
        if (filterType == type)
            return;

        filterType = type;
        // findByClassName returns the first entry of this class anywhere in the chain, so the
        // filter keeps its original place and this path never creates a second FilterEffect.
        Effect effect = effectChain.findByClassName(FilterEffect.class.getName());
        if (effect == null) {
            FilterEffect filterEffect = new FilterEffect(type);
            effectChain.add(filterEffect);
        } else
            ((FilterEffect) effect).value = type;
        // Rebuilds first and then posts the refresh, so the redraw uses the new bitmap.
        reloadBitmap();
        handler.post(refreshTask);
    }

    @Override
    public boolean hasImage() {
        // True once a source is set, even if that source yields no bitmap.
        return imageSource != null;
    }

    @Override
    public void setHorizontalSkew(float b) {
        // There is no equality check, so each call rebuilds the bitmap.
        horizontalSkew = b;
        // horizontal skew effect
        if (horizontalSkewEffect == null) {
            horizontalSkewEffect = new HorizontalSkewEffect(b);
            effectChain.add(horizontalSkewEffect);
        } else
            horizontalSkewEffect.value = b;
        reloadBitmap();
        handler.post(refreshTask);
    }

    @Override
    public int getLayerOpacity() {
        return offsetY;
    }

    @Override
    public void setVerticalSkew(float c) {
        verticalSkew = c;
        // vertical skew
        if (verticalSkewEffect == null) {
            verticalSkewEffect = new VerticalSkewEffect(c);
            effectChain.add(verticalSkewEffect);
        } else
            verticalSkewEffect.value = c;
        reloadBitmap();
        // Dropping a pending refresh first means a fast run of vertical skew changes leads to one
        // redraw.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }


    @Override
    public void setBrightnessLevel(int brightness) {
        // Example: brightness 50 gives zoom 1.5 and level 0.5; brightness 0 gives zoom 1 and level
        // 1, which GammaEffect skips.
        zoom = BitmapUtils.mapRange(brightness, -100, 100, 0, 2);// {-100->100}=>{0->2}
        float level = 2 - zoom;
        // gamma correction effect
        Effect effect = effectChain.findByClassName(GammaEffect.class.getName());
        if (effect == null) {
            GammaEffect gamma = new GammaEffect(level);
            effectChain.add(gamma);
        } else ((GammaEffect) effect).value = level;
        reloadBitmap();
        handler.post(refreshTask);
    }

    @Override
    public void flip() {
        if (getProcessedBitmap() == null)
            return;

        // Must run before updateFlipState: it resets flipState to STATE1 unless the last step is a
        // FlipEffect.
        startFlipStep();
        updateFlipState(false);
        // Flips the cached bitmap by this single flip only; the combined state matters only when
        // the chain is replayed.
        processedBitmap = BitmapUtils.flipBitmap(processedBitmap, BitmapUtils.FlipDirection.VERTICAL);
        // Redraws at once, where the setters post refreshTask instead.
        stickerView.invalidateCache(StickerWindowViewImpl.ChangeSource.BG_IMAGE);

        // The step records the combined flip state, not this single flip, so it is measured from
        // the bitmap before this run of flips. Repeated flips in a row merge into one step.
        FlipEffect flipEffect = new FlipEffect(flipState);
        effectChain.add(flipEffect);


        // A vertical flip swaps TOP and BOTTOM; LEFT and RIGHT stay as they are.
        if (blackWhiteType != BlackWhiteType.NONE)
            switch (blackWhiteType) {
                case TOP:
                    blackWhiteType = BackgroundImage.BlackWhiteType.BOTTOM;
                    break;
                case BOTTOM:
                    blackWhiteType = BlackWhiteType.TOP;
                    break;
            }
    }

    @Override
    public void setBlackWhiteType(BackgroundImage.BlackWhiteType newType) {
        // An equal type returns early with no rebuild.
        if (newType == blackWhiteType)
            return;

        blackWhiteType = newType;
        // Looks up the first BlackWhiteEffect anywhere in the chain and changes it in place, so
        // this path keeps at most one.
        Effect effect = effectChain.findByClassName(BlackWhiteEffect.class.getName());
        if (effect == null) {
            BlackWhiteEffect blackWhiteEffect = new BlackWhiteEffect(newType);
            effectChain.add(blackWhiteEffect);
        } else
            ((BlackWhiteEffect) effect).value = newType;
        reloadBitmap();
        handler.post(refreshTask);
    }

    @Override
    public int getLayerColor() {
        return offsetX;
    }

    @Override
    public void setColorLayer(int color, int opacity) {
        // getLayerColor and getLayerOpacity return these two values.
        this.offsetX = color;
        this.offsetY = opacity;
        StickerWindowViewImpl view = this.stickerView;
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.BG_IMAGE);
        }
    }

    @Override
    public void setSource(ImageSource source) {
        // Only stores the source. An already built processedBitmap stays until reloadBitmap runs
        // or the bitmap is null or recycled, and the effect chain is kept.
        this.imageSource = source;
    }

    @Override
    public void flipHorizontally() {
        if (getProcessedBitmap() == null) {
            return;
        }

        // Same sequence as flip but horizontal: reset the run if needed, advance the state, flip
        // the cache, then record the merged step.
        startFlipStep();
        updateFlipState(true);
        processedBitmap = BitmapUtils.flipBitmap(processedBitmap, BitmapUtils.FlipDirection.HORIZONTAL);
        stickerView.invalidateCache(StickerWindowViewImpl.ChangeSource.BG_IMAGE);

        FlipEffect flipEffect = new FlipEffect(flipState);
        effectChain.add(flipEffect);


        // A horizontal flip swaps LEFT and RIGHT; TOP and BOTTOM stay as they are.
        if (blackWhiteType != BlackWhiteType.NONE)
            switch (blackWhiteType) {
                case RIGHT:
                    blackWhiteType = BackgroundImage.BlackWhiteType.LEFT;
                    break;
                case LEFT:
                    blackWhiteType = BlackWhiteType.RIGHT;
                    break;
            }
    }

    /**
     * Lazily built cache: null without a source; otherwise it is built from a fresh source bitmap
     * and the full chain only when nothing is cached or the cached bitmap was recycled. It can
     * still be null if the source or a step yields null.
     */
    public Bitmap getProcessedBitmap() {
        if (imageSource == null)
            return null;

        if (processedBitmap == null || processedBitmap.isRecycled()) {
            processedBitmap = imageSource.getBitmap();
            if (processedBitmap == null)
                return null;
            processedBitmap = effectChain.applyAll(processedBitmap, null);
        }
        return processedBitmap;
    }

    // A flip that does not follow another flip step starts a new step from STATE1.
    private void startFlipStep() {
        List<Effect> effects = effectChain.effects;
        // EffectChain.add merges a flip into the run only while the FlipEffect is the last entry,
        // so any other step added after it ends the run.
        if (effects.isEmpty() || !(effects.get(effects.size() - 1) instanceof FlipEffect))
            flipState = FlipState.STATE1;
    }

    /**
     * Four-state machine in which STATE1 is no flip, STATE2 horizontal, STATE4 vertical and STATE3
     * both, matching FlipEffect.apply. A horizontal flip swaps 1 with 2 and 3 with 4; a vertical
     * one swaps 1 with 4 and 2 with 3. Example: from STATE1, horizontal then vertical gives STATE2
     * and then STATE3.
     */
    public final void updateFlipState(boolean horizontal) {
        switch (flipState) {
            case STATE1:
                if (horizontal)
                    flipState = FlipState.STATE2;
                else
                    flipState = FlipState.STATE4;
                break;
            case STATE2:
                if (horizontal)
                    flipState = FlipState.STATE1;
                else
                    flipState = FlipState.STATE3;
                break;
            case STATE3:
                if (horizontal)
                    flipState = FlipState.STATE4;
                else
                    flipState = FlipState.STATE2;
                break;
            case STATE4:
                if (horizontal)
                    flipState = FlipState.STATE3;
                else
                    flipState = FlipState.STATE1;
                break;
        }
    }


    /**
     * Ordered list of effects applied to the source bitmap
     */
    public class EffectChain {
        /**
         * applyAll walks this list from first to last, so order decides the result.
         */
        public List<Effect> effects = new ArrayList<>();

        /**
         * Non-crop effects go to the end, or replace the value of the last entry when it has the
         * same class, so consecutive rotates or flips merge. A crop is inserted right after the
         * later of the last RotateEffect and the last CropEffect, or at the front when there is
         * neither, so it runs after every rotation and crop already present.
         */
        public void add(Effect effect) {
            // An empty chain takes a non-crop effect as is; a crop on an empty chain falls to the
            // crop branch, where the neither-found case also puts it at index 0.
            if (effects.size() == 0 && !(effect instanceof CropEffect)) {
                effects.add(effect);
                return;
            }

            if (effect instanceof CropEffect) {
                int rotateIndex = lastIndexOfClass(RotateEffect.class.getName());
                int cropIndex = lastIndexOfClass(CropEffect.class.getName());
                if ((cropIndex == -1) && (rotateIndex == -1)) {
                    effects.add(0, effect);
                    return;
                }

                // Example: for [Crop, Filter, Rotate], rotateIndex is 2 and cropIndex is 0, so the
                // new crop goes to index 3.
                if (rotateIndex > cropIndex) {
                    effects.add(rotateIndex + 1, effect);
                    return;
                }

                if (cropIndex > rotateIndex) {
                    effects.add(cropIndex + 1, effect);
                    return;
                }

                return;
            } else {
                Effect lastEffect = effects.get(effects.size() - 1);
                // Only the last entry is compared; a same-class entry further back is left alone
                // and a new one is appended.
                if (lastEffect.getClass().equals(effect.getClass())) {
                    lastEffect.value = effect.value;
                } else
                    effects.add(effect);
            }
        }

        // each rotation is applied relative to the previous rotate step
        public Bitmap applyAll(Bitmap input, EffectListener listener) {
            Bitmap result = input;
            // Running total of the last applied RotateEffect; e.g. [Rotate 90, Filter, Rotate 180]
            // turns by 90 and then by 180 minus 90, 180 in all.
            float lastRotate = 0f;

            for (Effect effect : effects) {
                // Stops with null as soon as a step has returned null, before the next step runs.
                if (result == null)
                    return null;

                if (effect instanceof RotateEffect) {
                    float rotation;
                    // A Double is accepted alongside Float, which is what Gson gives for a number
                    // read into an Object field.
                    if (effect.value instanceof Double)
                        rotation = ((Double) effect.value).floatValue();
                    else
                        rotation = (float) effect.value;
                    result = effect.apply(result, lastRotate);
                    lastRotate = rotation;
                } else result = effect.apply(result);
            }

            return result;
        }

        /**
         * Matches the exact class by name, so subclasses don't count; returns the first match, or
         * null if there is none.
         */
        public Effect findByClassName(String name) {
            for (Effect effect : effects)
                if (effect.getClass().getName().equals(name))
                    return effect;
            return null;
        }

        // debug
        public String describeChain() {
            // Output looks like RotateEffect90.0 --> FilterEffect"SEPIA"; an empty chain gives an
            // empty string.
            StringBuilder builder = new StringBuilder();
            if (effects.size() > 0) {
                builder.append(effects.get(0).getClass().getSimpleName()).append(effects.get(0).describe());
                for (int i = 1; i < effects.size(); i++) {
                    builder.append(" --> ").append(effects.get(i).getClass().getSimpleName()).append(effects.get(i).describe());
                }
            }
            return builder.toString();
        }

        /**
         * Searches from the end and returns -1 when the class is absent.
         */
        public int lastIndexOfClass(String name) {
            for (int i = effects.size() - 1; i >= 0; i--)
                if (effects.get(i).getClass().getName().equals(name))
                    return i;
            return -1;
        }
    }

    public interface EffectListener {

    }

    /**
     * value is the step's parameter as an Object, so subclasses cast it at apply time, several
     * after converting a Double or String form. apply may return a new bitmap or the one it was
     * given.
     */
    public abstract static class Effect {
        public Object value;

        public Effect(Object value) {
            this.value = value;
        }

        public abstract Bitmap apply(Bitmap bitmap, Object... extras);

        public String describe() {
            return new Gson().toJson(value);
        }
    }

    /**
     * Crop Effect
     */
    public static class CropEffect extends Effect {
        /**
         * Same object as value at construction; apply and describe read this field, so later
         * changes to value do not reach the crop.
         */
        public CropInfo cropConfig;

        public CropEffect(Object value) {
            super(value);
            cropConfig = (CropInfo) value;
        }

        @Override
        public Bitmap apply(Bitmap bitmap, Object... extras) {

            if (bitmap == null)
                return null;

            Bitmap result = null;
            // Any exception or out-of-memory error in scaling or createBitmap is logged and leaves
            // result null, and applyAll then returns null for the whole chain.
            try {
                CropInfo config = cropConfig;

                // Each edge of config.c is scaled by bitmap width over config.a or bitmap height
                // over config.b; e.g. a 2000x1000 bitmap with a at 1000 and b at 500 doubles every
                // edge.
                float widthRatio = bitmap.getWidth() * 1f / config.a;
                float heightRatio = bitmap.getHeight() * 1f / config.b;
                Rect rect = config.c;

                int top = (int) (rect.top * heightRatio);
                int left = (int) (rect.left * widthRatio);
                int right = (int) (rect.right * widthRatio);
                int bottom = (int) (rect.bottom * heightRatio);
                // Example: a scaled right of 2001 on a 2000-wide bitmap becomes 2000.
                if (right > bitmap.getWidth())
                    right = bitmap.getWidth();
                if (bottom > bitmap.getHeight())
                    bottom = bitmap.getHeight();
                rect = new Rect(left, top, right, bottom);

                result = Bitmap.createBitmap(bitmap, rect.left, rect.top,
                        rect.width(), rect.height());
            } catch (Exception ex) {
                Log.d("CropImageDrawer", "export: failed " + ex.toString());
            } catch (OutOfMemoryError ex) {
                Log.d("CropImageDrawer", "export: failed " + ex.toString());
            }

            return result;
        }

        @Override
        public String describe() {
            return new Gson().toJson(cropConfig);
        }
    }


    /**
     * Rotate Effect
     */
    public static class RotateEffect extends Effect {

        public RotateEffect(Object value) {
            super(value);
        }

        @Override
        public Bitmap apply(Bitmap bitmap, Object... extras) {
            float rotation;
            if (value instanceof Double)
                rotation = ((Double) value).floatValue();
            else
                rotation = (float) value;

            // extras[0] must be the previous rotate total as a Float, as applyAll passes it; the
            // bitmap turns by the difference, e.g. value 270 after 90 turns by 180.
            float lastRotation = (float) extras[0];
            rotation -= lastRotation;

            return BitmapUtils.rotateBitmap(bitmap, rotation);
        }

        @Override
        public String describe() {
            return new Gson().toJson(value);
        }
    }

    public static class FlipEffect extends Effect {
        public FlipEffect(Object value) {
            super(value);
        }

        @Override
        public Bitmap apply(Bitmap bitmap, Object... extras) {
            Bitmap result = bitmap;
            BitmapUtils.FlipDirection horizontal = BitmapUtils.FlipDirection.HORIZONTAL;
            BitmapUtils.FlipDirection vertical = BitmapUtils.FlipDirection.VERTICAL;

            FlipState flipState;
            // Accepts the state as an enum or as its name, looked up with valueOf.
            if (value instanceof String)
                flipState = FlipState.valueOf((String) value);
            else
                flipState = (FlipState) value;

            // STATE1 returns the input itself; the other states return the flipped result.
            switch (flipState) {
                case STATE1:
                    break;
                case STATE2:
                    result = BitmapUtils.flipBitmap(result, horizontal);
                    break;
                case STATE3:
                    result = BitmapUtils.flipBitmap(result, horizontal);
                    // falls through: STATE3 is flipped both ways
                case STATE4:
                    result = BitmapUtils.flipBitmap(result, vertical);
                    break;
            }

            return result;
        }
    }

    public static class BlackWhiteEffect extends Effect {
        public BlackWhiteEffect(Object value) {
            super(value);
        }

        @Override
        public Bitmap apply(Bitmap bitmap, Object... extras) {
            // Returns the instance it was given; any change comes from applyHalfMask working on
            // that same bitmap.
            Bitmap result = bitmap;

            BackgroundImage.BlackWhiteType blackWhiteType;
            // A name is converted once and stored back into value, so later calls skip the lookup.
            if (value instanceof String)
                value = BackgroundImage.BlackWhiteType.valueOf((String) value);
            blackWhiteType = (BackgroundImage.BlackWhiteType) value;

            // Each side passes its own mask argument; NONE returns the bitmap untouched.
            if (blackWhiteType != BackgroundImage.BlackWhiteType.NONE)
                switch (blackWhiteType) {
                    case LEFT:
                        BitmapUtils.applyHalfMask(result, 1);
                        break;
                    case TOP:
                        BitmapUtils.applyHalfMask(result, 0);
                        break;
                    case RIGHT:
                        BitmapUtils.applyHalfMask(result, 2);
                        break;
                    case BOTTOM:
                        BitmapUtils.applyHalfMask(result, 3);
                        break;
                }

            return result;
        }
    }

    public static class FilterEffect extends Effect {

        public FilterEffect(Object value) {
            super(value);
        }

        @Override
        public Bitmap apply(Bitmap bitmap, Object... extras) {
            Bitmap result = bitmap;
            if (value instanceof String)
                value = FilterType.valueOf((String) value);

            // The switch works on ordinal numbers, so it depends on the order of the FilterType
            // constants; NONE returns early, and an ordinal that is not listed leaves the bitmap
            // as is.
            FilterType filterType = (FilterType) value;
            if (filterType == FilterType.NONE)
                return result;

            int id = filterType.ordinal();
            switch (id) {
                case 0:
                    result = ImageFilters.applyFilter(FilterType.AUTOFIX, result);
                    break;
                case 24:
                    result = ImageFilters.applyFilter(FilterType.OLD, result);
                    break;
                case 2:
                    result = ImageFilters.applyFilter(FilterType.BLACKWHITE, result);
                    break;
                case 6:
                    result = ImageFilters.applyFilter(FilterType.DOCUMENTARY, result);
                    break;
                case 7:
                    result = ImageFilters.applyFilter(FilterType.DUOTONE, result);
                    break;
                case 8:
                    result = ImageFilters.applyFilter(FilterType.GRAYSCALE, result);
                    break;
                case 13:
                    result = ImageFilters.applyFilter(FilterType.POSTERIZE, result);
                    break;
                case 15:
                    result = ImageFilters.applyFilter(FilterType.SEPIA, result);
                    break;
                case 4:
                    result = ImageFilters.applyFilter(FilterType.DARK, result);
                    break;
                case 10:
                    result = ImageFilters.applyFilter(FilterType.GRAIN, result);
                    break;
                case 3:
                    result = ImageFilters.applyFilter(FilterType.LIGHTEN, result);
                    break;
                case 16:
                    result = ImageFilters.applyFilter(FilterType.SHARPEN, result);
                    break;
                case 17:
                    result = ImageFilters.applyFilter(FilterType.HOTTEMP, result);
                    break;
                case 18:
                    result = ImageFilters.applyFilter(FilterType.COLDTEMP, result);
                    break;
                case 22:
                    result = ImageFilters.applyFilter(FilterType.HUE, result);
                    break;
                case 23:
                    result = ImageFilters.applyFilter(FilterType.INVCOLOR, result);
                    break;
                case 5:
                    result = ImageFilters.applyFilter(FilterType.CROSSPROCESS, result);
                    break;
                case 9:
                    result = ImageFilters.applyFilter(FilterType.FISHEYE, result);
                    break;
                case 11:
                    result = ImageFilters.applyFilter(FilterType.LOMOISH, result);
                    break;
                case 26:
                    result = ImageFilters.applyFilter(FilterType.HDR, result);
                    break;
                case 21:
                    result = ImageFilters.applyFilter(FilterType.GAMMA, result);
                    break;
                case 12:
                    result = ImageFilters.applyFilter(FilterType.NEGATIVE, result);
                    break;
                case 19:
                    result = ImageFilters.applyFilter(FilterType.TINT, result);
                    break;
                case 20:
                    result = ImageFilters.applyFilter(FilterType.VIGNETTE, result);
                    break;
                case 14:
                    result = ImageFilters.applyFilter(FilterType.SATURATE, result);
                    break;
            }

            return result;
        }
    }

    public static class GammaEffect extends Effect {

        public GammaEffect(Object value) {
            super(value);
        }

        @Override
        public Bitmap apply(Bitmap bitmap, Object... extras) {
            // Converts a Double once and stores it back. A value of exactly 1, which brightness 0
            // produces in setBrightnessLevel, returns the input unchanged.
            if (value instanceof Double)
                value = ((Double) value).floatValue();
            float param = (float) value;
            if (param != 1)
                return ImageFilters.applyFilter(FilterType.GAMMA, bitmap, param);
            return bitmap;
        }
    }

    public static class HorizontalSkewEffect extends Effect {

        public HorizontalSkewEffect(Object value) {
            super(value);
        }

        @Override
        public Bitmap apply(Bitmap bitmap, Object... extras) {
            if (value instanceof Double)
                value = ((Double) value).floatValue();

            float fraction = (float) value;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            final float ALPHA = 0.2f;
            // Example: fraction 1 gives skewRatio 0.2, so corners shift by a fifth of the width.
            float skewRatio = Math.abs(fraction) * ALPHA;

            // Source corners in the order top-left, bottom-left, bottom-right, top-right; dst
            // holds their targets in the same order.
            float[] VERTICES = new float[]{
                    0, 0,
                    0, height,
                    width, height,
                    width, 0,
            };

            float[] dst = new float[VERTICES.length];
            if (fraction == 0) {
                return bitmap;
            } else if (fraction > 0) {
                dst[0] = skewRatio * width;
                dst[1] = 0;

                dst[2] = 0 - skewRatio * width;
                dst[3] = height;

                dst[4] = width + skewRatio * width;
                dst[5] = height;

                dst[6] = (1 - skewRatio) * width;
                dst[7] = 0;
            } else {
                dst[0] = 0 - skewRatio * width;
                dst[1] = 0;

                dst[2] = skewRatio * width;
                dst[3] = height;

                dst[4] = (1 - skewRatio) * width;
                dst[5] = height;

                dst[6] = (1 + skewRatio) * width;
                dst[7] = 0;
            }


            Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Canvas canvas = new Canvas(resultBitmap);

            Matrix matrix = new Matrix();
            // Four point pairs give a perspective mapping from the rectangle to the trapezoid.
            matrix.setPolyToPoly(VERTICES, 0, dst, 0, 4);


            // Stretches around the center by 1/(1-2*skewRatio), so the narrow edge fills the width
            // and the wide edge is clipped; e.g. at skewRatio 0.2 the narrow edge is 0.6w and the
            // factor is about 1.67. The factor is positive and finite only while the absolute
            // fraction stays below 2.5.
            canvas.scale(1f / (1 - 2 * skewRatio), 1, canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.drawBitmap(bitmap, matrix, paint);

            return resultBitmap;
        }
    }

    public static class VerticalSkewEffect extends Effect {

        public VerticalSkewEffect(Object value) {
            super(value);
        }

        @Override
        public Bitmap apply(Bitmap bitmap, Object... extras) {
            if (value instanceof Double)
                value = ((Double) value).floatValue();

            float fraction = (float) value;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            final float ALPHA = 0.2f;
            float skewRatio = Math.abs(fraction) * ALPHA;

            float[] VERTICES = new float[]{
                    0, 0,
                    0, height,
                    width, height,
                    width, 0,
            };

            float[] dst = new float[VERTICES.length];
            if (fraction == 0) {
                return bitmap;
            } else if (fraction > 0) {
                dst[0] = 0;
                dst[1] = 0 + skewRatio * height;
                dst[2] = 0;
                dst[3] = height * (1 - skewRatio);
                dst[4] = width;
                dst[5] = height + skewRatio * height;
                dst[6] = width;
                dst[7] = 0 - skewRatio * height;
            } else {
                dst[0] = 0;
                dst[1] = 0 - skewRatio * height;
                dst[2] = 0;
                dst[3] = height + skewRatio * height;
                dst[4] = width;
                dst[5] = height * (1 - skewRatio);
                dst[6] = width;
                dst[7] = height * skewRatio;
            }


            Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Canvas canvas = new Canvas(resultBitmap);

            Matrix matrix = new Matrix();
            matrix.setPolyToPoly(VERTICES, 0, dst, 0, 4);


            // Stretches vertically around the center by 1/(1-2*skewRatio), so the short edge fills
            // the height and the long edge is clipped.
            canvas.scale(1, 1f / (1 - 2 * skewRatio), canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.drawBitmap(bitmap, matrix, paint);

            return resultBitmap;
        }
    }

    @Keep
    public enum FlipState {
        STATE1, STATE2, STATE3, STATE4,
    }

    public static class EditState {
        public FlipState a;
        public float b;
        public List<String> c;
        public List<String> d = new ArrayList<>();
        public BackgroundImage.BlackWhiteType e;
        public FilterType f;
        public int g;
        public int h = 0;
        public int i;
        public float j, k, l;
        public String m, n;
    }
}
