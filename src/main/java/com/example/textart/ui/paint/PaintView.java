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
import app.paint.view.item.BlurItem;
import app.paint.view.item.DashItem;
import app.paint.view.item.DrawItem;
import app.paint.view.item.MosaicItem;
import app.paint.view.item.PenItem;
import app.paint.view.item.ShadowItem;
import app.paint.view.mosaic.MosaicPainter;
import app.paint.view.mosaic.MosaicType;
import app.paint.view.painter.BlurPainter;
import app.paint.view.painter.ColorPainter;
import app.paint.view.painter.DashPainter;
import app.paint.view.painter.ShadowPainter;

import java.util.ArrayList;
import java.util.List;

public class PaintView extends DrawingView {
    public enum PaintMode {
        COLOR_PAINT,MOSAIC_PAINT,SHADOW_PAINT,DASH_PAINT,ERASER
    }
    public int color = android.graphics.Color.RED;
    public DrawHistory history2;
    public int blurColor = android.graphics.Color.RED;
    public int dashColor = android.graphics.Color.RED;
    public MosaicType mosaicType = MosaicType.TYPE_1;
    public PaintMode paintMode = PaintMode.COLOR_PAINT;

    public ColorPainter colorPaint = new ColorPainter();
    public ShadowPainter shadowPaint = new ShadowPainter();
    public MosaicPainter mosaicPainter;
    public BlurPainter blurPainter;
    public DashPainter dashPainter;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The first history slot is an empty placeholder; drawing starts at index 1
        DrawHistory history = this.history2;
        // history2 is assigned only in createHistory, so that must already have run by this line
        // or this dereference fails. Slot 0 holds null; drawing code skips it or starts at 1.
        history.items.add(null);
        history.index = DrawHistory.START_INDEX;
        history.dirty = true;
        mosaicPainter = new MosaicPainter(getContext());
        blurPainter = new BlurPainter(getContext());
        dashPainter = new DashPainter(getContext());
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DrawHistory history = this.history2;
        int width = (int) getViewRect().width();
        int height = (int) getViewRect().height();
        if (history.bitmapCanvas != null)
            history.bitmapCanvas.setBitmap(null);
        history.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        history.bitmapCanvas = new Canvas(history.bitmap);
        // Pixels must start at 0 (transparent), because getPaintRect counts any nonzero pixel as
        // painted.
        history.bitmap.eraseColor(0);
        // The new bitmap lost the cached strokes, so all live items are redrawn; with index 0 the
        // range is empty and nothing is drawn.
        history.drawRange(1, history.index);
    }

    @Override
    public StrokeHistory<DrawItem> createHistory() {
        history2 = new DrawHistory();
        return history2;
    }

    @Override
    public StrokeState createStrokeState() {
        return new PathState();
    }

    public class PathState extends StrokeState {
        public Path path2;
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

    public PaintParamList getItems() {
        ArrayList<DrawItem> items = new ArrayList<>();
        // Copies slot 0 through index inclusive: the null placeholder is kept and undone redo
        // entries are dropped, so restoreItems can take the list back as is.
        for (int i = 0;i <= history2.index; ++i) {
            items.add(history2.items.get(i));
        }
        return new PaintParamList(items);
    }

    public void setBlurColor(int blurColor) {
        this.blurColor = blurColor;
    }

    public void setBlurRadiusPercent(float progress) {
        this.blurPainter.setRadiusPercent(progress);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDashColor(int dashColor) {
        this.dashColor = dashColor;
    }

    public void setDashSpacePercent(int progress) {
        dashPainter.setSpacePercent(progress);
    }

    public void setDashWidthPercent(int progress) {
        dashPainter.setWidthPercent(progress);
    }

    public void setMosaicResImage(int mosaicResImage) {
        // This writes into the shared enum constant, so every holder of this MosaicType sees the
        // new resource.
        mosaicType.resId = mosaicResImage;
    }

    public void setPaintMode(PaintMode paintMode) {
        this.paintMode = paintMode;
    }

    private Rect getPaintRect() {
        int height, width, left, right, top, bottom;
        height =  history2.bitmap.getHeight();
        width =  history2.bitmap.getWidth();
        // One int per pixel, so a 1080x1920 bitmap needs about 2M ints (8 MB) here.
        int[] oPixel = new int[width * height];
        history2.bitmap.getPixels(oPixel, 0,  history2.bitmap.getWidth(),
                0, 0,
                history2.bitmap.getWidth(), history2.bitmap.getHeight());
        // Starts inverted so a blank bitmap yields a rect with non-positive width, which
        // renderScaled treats as nothing to render.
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

    public BitmapLayer renderScaled(int size) {
        Rect rect = getPaintRect();
        if (rect.width() <= 0 || rect.height() <= 0)
            return null;
        // Fits the longer side to size: a 400x200 rect with size 100 gives scale 0.25 and a 100x50
        // bitmap.
        float scale = (float) size / Math.max(rect.width(), rect.height());
        try {

            Bitmap bitmap = Bitmap.createBitmap((int) (rect.width() * scale), (int) (rect.height() * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Applied outside the per-item scale, so the offset is already in output pixels.
            canvas.translate(-rect.left * scale, -rect.top * scale);
            for (int i = 0; i <= history2.index; i++) {
                if (history2.items.get(i) == null)
                    continue;
                // save and restore keep the scale from compounding across items.
                canvas.save();
                canvas.scale(scale, scale);
                history2.drawItem(canvas, history2.items.get(i));
                canvas.restore();
            }

            BitmapLayer bitmapLayer = new BitmapLayer();
            bitmapLayer.bitmap = bitmap;
            RectF drawingRect = getDrawingRect();
            // Bounds stay in unscaled view units, relative to the drawing rect origin.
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
        // Reached only after an exception or OutOfMemoryError was logged.
        return null;
    }

    public void restoreItems(PaintParamList paintParamList) {
        DrawHistory history = this.history2;
        List<DrawItem> items = paintParamList.params;
        history.items.clear();
        history.items.addAll(items);
        history.index = items.size() - 1;
        history.dirty = true;
        // Drawing starts at 1 because slot 0 of the restored list is taken to be the placeholder
        // that getItems writes.
        history.drawRange(DrawHistory.START_INDEX + 1, paintParamList.params.size() - 1);
        postInvalidate();
    }

    public float getBlurRadius() {
        return this.blurPainter.radius;
    }

    public float getDashSpace() {
        return dashPainter.space;
    }

    public float getDashWidth() {
        return dashPainter.width;
    }

    public class DrawHistory extends StrokeHistory<DrawItem> {
        public static final int START_INDEX = 0;
        public Canvas bitmapCanvas;
        public Bitmap bitmap;

        public DrawHistory() {
            super();
        }

        public void addItem(final DrawItem item) {
            // A new stroke after undo discards the entries past index.
            if (index < items.size() - 1) {
                items = items.subList(0, index + 1);
            }
            items.add(item);
            index = items.size() - 1;

            if (historyListener != null)
                historyListener.onHistoryChanged();
            // Only the new item is painted onto the cached bitmap; earlier ones are already there.
            drawRange(index, index);
        }

        public final void drawItem(Canvas canvas, DrawItem item) {
            if (item instanceof PenItem) {
                PenItem penItem = (PenItem) item;
                // The painters are shared by all items, so width and color are set again for every
                // item.
                colorPaint.paint.setStrokeWidth(penItem.strokeWidth);
                colorPaint.paint.setColor(penItem.color);
                canvas.drawPath(penItem.path, colorPaint.paint);
            }

            if (item instanceof ShadowItem) {
                ShadowItem shadowItem = (ShadowItem) item;
                shadowPaint.paint.setStrokeWidth(shadowItem.strokeWidth);
                canvas.drawPath(shadowItem.path, shadowPaint.paint);
            }

            if (item instanceof MosaicItem) {
                MosaicItem mosaicItem = (MosaicItem) item;

                mosaicPainter.setResource(mosaicItem.mosaicRes);
                mosaicPainter.draw(canvas, mosaicItem.mosaicRes, item.strokeWidth, item.path);
                // Cleared after each mosaic item so its shader and bitmap do not carry into the
                // next draw.
                mosaicPainter.paint.setShader(null);
                mosaicPainter.bitmap = null;
            }

            if (item instanceof BlurItem) {
                BlurItem blurItem = (BlurItem) item;
                blurPainter.draw(canvas, blurItem.strokeWidth, blurItem.radius, blurItem.path);
            }

            if (item instanceof DashItem) {
                DashItem dashItem = (DashItem) item;
                dashPainter.paint.setStrokeWidth(dashItem.strokeWidth);
                dashPainter.paint.setColor(dashItem.color);
                canvas.drawPath(dashItem.path, dashPainter.paint);
            }
        }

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
            // Limits every stroke to the drawing rect; from and to are both inclusive.
            bitmapCanvas.clipRect(getDrawingRect());
            for (int i = from; i <= to; i++) {
                DrawItem item = items.get(i);
                drawItem(bitmapCanvas, item);
            }
            bitmapCanvas.restore();
        }
    }
}
