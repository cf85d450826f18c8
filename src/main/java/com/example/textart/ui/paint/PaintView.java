/*
 * Paints five kinds of stroke into an offscreen bitmap and keeps them in an undoable history:
 * solid color, erase, mosaic, blur and dash. The inner DrawHistory owns the list of PaintParam
 * items, the current index, and the bitmap with its canvas. addParam appends a stroke and draws
 * only that one, while onSizeChanged and restoreItems clear the bitmap and replay slots 1 through
 * index. drawItem holds the per-type rendering and is shared by that replay and by renderScaled,
 * which crops the painted area and draws it again at a requested size. getItems and restoreItems
 * move the history in and out of a PaintParamList, placeholder slot included.
 */
package com.example.textart.ui.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import app.paint.view.BitmapLayer;
import app.paint.view.DrawingView;
import app.paint.view.PaintParamList;
import app.paint.view.brush.BlurBrush;
import app.paint.view.brush.ColorBrush;
import app.paint.view.brush.DashBrush;
import app.paint.view.brush.EraseBrush;
import app.paint.view.mosaic.MosaicBrush;
import app.paint.view.mosaic.MosaicType;
import app.paint.view.param.BlurParam;
import app.paint.view.param.ColorParam;
import app.paint.view.param.DashParam;
import app.paint.view.param.EraseParam;
import app.paint.view.param.MosaicParam;
import app.paint.view.param.PaintParam;

import java.util.ArrayList;
import java.util.List;

public class PaintView extends DrawingView {
    /**
     * Selected tool, stored in paintMode by setPaintMode; the rendering in this class goes by each
     * item's own type, not by this value.
     */
    public enum PaintMode {
        COLOR_PAINT,MOSAIC_PAINT,SHADOW_PAINT,DASH_PAINT,ERASER
    }
    /**
     * Current tool colors, each starting as red; in this class they are read and written only
     * through their getters and setters.
     */
    public int color = android.graphics.Color.RED;
    public DrawHistory drawHistory;
    public int blurColor = android.graphics.Color.RED;
    public int dashColor = android.graphics.Color.RED;
    public MosaicType mosaicType = MosaicType.TYPE_1;
    public PaintMode paintMode = PaintMode.COLOR_PAINT;

    public ColorBrush colorBrush = new ColorBrush();
    public EraseBrush eraseBrush = new EraseBrush();
    /**
     * These three are created in the constructor because they take the Context; colorBrush and
     * eraseBrush are built as fields.
     */
    public MosaicBrush mosaicBrush;
    public BlurBrush blurBrush;
    public DashBrush dashBrush;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The first history slot is an empty placeholder; drawing starts at index 1
        DrawHistory history = this.drawHistory;
        // drawHistory is assigned only in createHistory, so that must already have run by this line
        // or this dereference fails. Slot 0 holds null; drawing code skips it or starts at 1.
        history.items.add(null);
        // Index 0 points at the placeholder, so the history counts as empty and the first addParam
        // puts its stroke at slot 1.
        history.index = DrawHistory.START_INDEX;
        history.dirty = true;
        mosaicBrush = new MosaicBrush(getContext());
        blurBrush = new BlurBrush(getContext());
        dashBrush = new DashBrush(getContext());
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DrawHistory history = this.drawHistory;
        int width = (int) getViewRect().width();
        int height = (int) getViewRect().height();
        // The old canvas is detached from the old bitmap before a new bitmap the size of the view
        // rect replaces it; Bitmap.createBitmap rejects a zero width or height.
        if (history.bitmapCanvas != null)
            history.bitmapCanvas.setBitmap(null);
        history.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        history.bitmapCanvas = new Canvas(history.bitmap);
        // The bitmap is cleared to transparent, then slots 1 through index are replayed; with only
        // the placeholder (index 0) the range is empty.
        history.bitmap.eraseColor(0);
        history.drawRange(1, history.index);
    }

    @Override
    public StrokeHistory<PaintParam> createHistory() {
        // The history is kept in drawHistory as well as returned, so the rest of this class can
        // reach its bitmap and drawRange.
        drawHistory = new DrawHistory();
        return drawHistory;
    }

    @Override
    public StrokeState createStrokeState() {
        return new PathState();
    }

    /**
     * Per-stroke state from createStrokeState: the path being drawn plus its x and y coordinates
     * in two parallel lists.
     */
    public class PathState extends StrokeState {
        public final PaintView paintView = PaintView.this;
        /**
         * The stroke being drawn; set on each move and cleared when the stroke ends.
         */
        public Path activePath;
        public ArrayList<Float> pointsX = new ArrayList<>();
        public ArrayList<Float> pointsY = new ArrayList<>();
    }

    public int getBlurColor() {
        return blurColor;
    }

    public int getColor() {
        return color;
    }

    public int getDashColor() {
        return dashColor;
    }

    public int getMosaicResImage() {
        return mosaicType.resId;
    }

    /**
     * Copies slots 0 through index, so the null placeholder is kept and entries past index are
     * left out. For example, five items with index 2 give a list of three whose first entry is
     * null, the shape restoreItems expects.
     */
    public PaintParamList getItems() {
        ArrayList<PaintParam> items = new ArrayList<>();
        for (int i = 0;i <= drawHistory.index; ++i) {
            items.add(drawHistory.items.get(i));
        }
        return new PaintParamList(items);
    }

    public void setBlurColor(int blurColor) {
        this.blurColor = blurColor;
    }

    public void setBlurRadiusPercent(float progress) {
        this.blurBrush.setRadiusPercent(progress);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDashColor(int dashColor) {
        this.dashColor = dashColor;
    }

    public void setDashSpacePercent(int progress) {
        dashBrush.setSpacePercent(progress);
    }

    public void setDashWidthPercent(int progress) {
        dashBrush.setWidthPercent(progress);
    }

    public void setMosaicResImage(int mosaicResImage) {
        // Picks the pattern whose drawable this is; strokes keep the type they were drawn with.
        for (MosaicType type : MosaicType.values()) {
            if (type.resId == mosaicResImage) {
                mosaicType = type;
                break;
            }
        }
    }

    public void setPaintMode(PaintMode paintMode) {
        this.paintMode = paintMode;
    }

    /**
     * Scans every bitmap pixel and returns the bounding box of those whose ARGB value is not 0.
     * right and bottom are the last painted column and row themselves, so paint from column 10 to
     * 30 gives width() 20. With nothing painted, left stays at the bitmap width and right at 0,
     * giving a negative width.
     */
    private Rect getPaintRect() {
        int height, width, left, right, top, bottom;
        height =  drawHistory.bitmap.getHeight();
        width =  drawHistory.bitmap.getWidth();
        int[] oPixel = new int[width * height];
        drawHistory.bitmap.getPixels(oPixel, 0,  drawHistory.bitmap.getWidth(),
                0, 0,
                drawHistory.bitmap.getWidth(), drawHistory.bitmap.getHeight());
        left = width;
        top = height;
        right = bottom = 0;
        int i, j;
        for (i = 0;i < height; ++i) {
            for (j = 0; j < width; ++j) {
                if (oPixel[i * width + j] != 0) {
                    right = Math.max(right, j);
                    left = Math.min(left, j);
                    bottom = Math.max(bottom, i);
                    top = Math.min(top, i);
                }
            }
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * Returns the painted area redrawn so its longer side is size pixels. It returns null when
     * nothing is painted, when the box is one pixel thin (width or height 0), or when drawing
     * fails.
     */
    public BitmapLayer renderScaled(int size) {
        Rect rect = getPaintRect();
        if (rect.width() <= 0 || rect.height() <= 0)
            return null;
        // Example: a 200 by 100 box with size 100 gives scale 0.5 and a 100 by 50 bitmap.
        float scale = (float) size / Math.max(rect.width(), rect.height());
        try {

            Bitmap bitmap = Bitmap.createBitmap((int) (rect.width() * scale), (int) (rect.height() * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Translating by the scaled box origin and then scaling maps a view x to (x -
            // rect.left) * scale, so the box corner lands on the bitmap origin.
            canvas.translate(-rect.left * scale, -rect.top * scale);
            for (int i = 0; i <= drawHistory.index; i++) {
                if (drawHistory.items.get(i) == null)
                    continue;
                // save and restore around each item stop the scale from compounding from one item
                // to the next.
                canvas.save();
                canvas.scale(scale, scale);
                drawHistory.drawItem(canvas, drawHistory.items.get(i));
                canvas.restore();
            }

            BitmapLayer bitmapLayer = new BitmapLayer();
            bitmapLayer.bitmap = bitmap;
            RectF drawingRect = getDrawingRect();
            // The bounds are the unscaled box, moved into the drawing rectangle's coordinates, so
            // the layer keeps its size in view units while the bitmap has the requested
            // resolution.
            bitmapLayer.bounds = new RectF(
                    rect.left - drawingRect.left,
                    rect.top - drawingRect.top,
                    rect.left - drawingRect.left + rect.width(),
                    rect.top - drawingRect.top + rect.height()
            );
            bitmapLayer.clipBounds = new RectF(drawingRect);
            return bitmapLayer;
        } catch (Exception e) {
            Log.d(PaintView.class.getSimpleName(), "error_message " + e.getMessage());
        } catch (OutOfMemoryError e) {
            Log.d(PaintView.class.getSimpleName(), "error_message " + e.getMessage());
        }
        return null;
    }

    /**
     * Replaces the whole history and makes its last entry current, so nothing is left past index.
     * An empty list sets index to -1, and the replay range 1..-1 draws nothing.
     */
    public void restoreItems(PaintParamList paintParamList) {
        DrawHistory history = this.drawHistory;
        List<PaintParam> items = paintParamList.params;
        history.items.clear();
        history.items.addAll(items);
        history.index = items.size() - 1;
        history.dirty = true;
        // Drawing starts at 1 because slot 0 of the restored list is taken to be the placeholder
        // that getItems writes. Before the first layout there is no bitmap yet: onSizeChanged
        // draws the restored items then.
        if (history.bitmapCanvas != null) {
            history.bitmap.eraseColor(0);
            history.drawRange(DrawHistory.START_INDEX + 1, paintParamList.params.size() - 1);
        }
        // postInvalidate asks for a redraw and can be called off the UI thread.
        postInvalidate();
    }

    public float getBlurRadius() {
        return this.blurBrush.blurStrength;
    }

    public float getDashSpace() {
        return dashBrush.dashDistance;
    }

    public float getDashWidth() {
        return dashBrush.dashSize;
    }

    /**
     * History of PaintParam items with index as the current position; entries after index are not
     * drawn and addParam drops them. It also owns the bitmap and canvas that hold the rendered
     * strokes.
     */
    public class DrawHistory extends StrokeHistory<PaintParam> {
        public static final int START_INDEX = 0;
        public final PaintView paintView = PaintView.this;
        public Canvas bitmapCanvas;
        public Bitmap bitmap;

        public DrawHistory() {
            super();
        }

        public void addParam(final PaintParam item) {
            // If strokes were undone, the list is first cut to slots 0..index. For example, five
            // items with index 2 keep slots 0 to 2, and the new item goes to slot 3 with index 3.
            if (index < items.size() - 1) {
                items = items.subList(0, index + 1);
            }
            items.add(item);
            index = items.size() - 1;

            if (historyListener != null)
                historyListener.onHistoryChanged();
            // Only the new item is drawn, on top of the strokes already in the bitmap, rather than
            // replaying the whole history.
            drawRange(index, index);
        }

        /**
         * Draws one item with the brush that matches its runtime type. The checks are separate
         * ifs, so an item matching several param types is drawn once for each, and an item
         * matching none draws nothing.
         */
        public final void drawItem(Canvas canvas, PaintParam item) {
            if (item instanceof ColorParam) {
                ColorParam penItem = (ColorParam) item;
                // The brushes are shared by all items, so width and color are set again for every
                // item.
                colorBrush.paint.setStrokeWidth(penItem.strokeWidth);
                colorBrush.paint.setColor(penItem.color);
                canvas.drawPath(penItem.path, colorBrush.paint);
            }

            if (item instanceof EraseParam) {
                EraseParam eraseItem = (EraseParam) item;
                // Erase items set only the stroke width; the eraser paint's other settings stay as
                // EraseBrush has them.
                eraseBrush.paint.setStrokeWidth(eraseItem.strokeWidth);
                canvas.drawPath(eraseItem.path, eraseBrush.paint);
            }

            if (item instanceof MosaicParam) {
                MosaicParam mosaicItem = (MosaicParam) item;

                // prepare gets the item's own mosaicType, so each stroke keeps its pattern.
                // Clearing the shader and shaderSource afterwards drops that per-item state from
                // the shared brush.
                mosaicBrush.prepare(mosaicItem.mosaicType);
                mosaicBrush.draw(canvas, mosaicItem.mosaicType, item.strokeWidth, item.path);
                mosaicBrush.paint.setShader(null);
                mosaicBrush.shaderSource = null;
            }

            if (item instanceof BlurParam) {
                BlurParam blurItem = (BlurParam) item;
                // Drawn with the item's own blur; the brush's current setting is put back after.
                float currentStrength = blurBrush.blurStrength;
                blurBrush.setRadiusPercent(blurItem.blurStrength);
                blurBrush.draw(canvas, blurItem.strokeWidth, blurItem.color, blurItem.path);
                blurBrush.setRadiusPercent(currentStrength);
            }

            if (item instanceof DashParam) {
                DashParam dashItem = (DashParam) item;
                // Drawn with the item's own dash; the brush's current setting is put back after.
                float currentSize = dashBrush.dashSize;
                float currentDistance = dashBrush.dashDistance;
                dashBrush.setDash(dashItem.dashSize, dashItem.dashDistance);
                // Width and color are not put back because each dash item sets them again before
                // it draws.
                dashBrush.paint.setStrokeWidth(dashItem.strokeWidth);
                dashBrush.paint.setColor(dashItem.color);
                canvas.drawPath(dashItem.path, dashBrush.paint);
                dashBrush.setDash(currentSize, currentDistance);
            }
        }

        /**
         * Draws items from through to, inclusive, onto the history bitmap. If from is greater than
         * to nothing is drawn, and an index past the list end throws from items.get.
         */
        public final void drawRange(int from, final int to) {
            if (bitmapCanvas == null) {
                // Canvas not created yet; retry once the view has been laid out
                post(new Runnable() {
                    @Override
                    public void run() {
                        drawRange(from, to);
                    }
                });
                return;
            }
            bitmapCanvas.save();
            // The clip keeps strokes outside the drawing rectangle off the bitmap; restore removes
            // it so later draws on this canvas are not limited by it.
            bitmapCanvas.clipRect(getDrawingRect());
            for (int i = from; i <= to; i++) {
                PaintParam item = items.get(i);
                drawItem(bitmapCanvas, item);
            }
            bitmapCanvas.restore();
        }
    }
}
