/*
 * Provides an abstract drawing view that paints a background, a bitmap of committed strokes and
 * the stroke being drawn, and records finished strokes for undo and redo. Subclasses supply the
 * stroke state and the history through the two factory methods, and the code casts them to
 * PaintView.PathState and PaintView.DrawHistory, so they must be those types. Touch events build a
 * Path and point lists in the stroke state. While the finger moves, onDraw renders that path in
 * the current paint mode. On lift or cancel, the stroke becomes a PaintParam appended to the
 * history. Undo clears the history bitmap and replays its items, while redo draws one item on top.
 */
package app.paint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.source.image.ImageSource;
import app.paint.view.brush.ColorBrush;
import app.paint.view.brush.DashBrush;
import app.paint.view.brush.EraseBrush;
import app.paint.view.mosaic.MosaicBrush;
import app.paint.view.param.BlurParam;
import app.paint.view.param.ColorParam;
import app.paint.view.param.DashParam;
import app.paint.view.param.EraseParam;
import app.paint.view.param.MosaicParam;
import app.paint.view.param.PaintParam;

import com.example.textart.activities.PaintViewActivity;
import com.example.textart.activities.PaintViewActivity.DrawingListener;
import com.example.textart.ui.paint.PaintView;

import java.util.ArrayList;
import java.util.List;

public abstract class DrawingView extends View {

    /**
     * Has no methods; onTouchEvent casts any listener set here to
     * PaintViewActivity.DrawingListener, so only that type can be passed.
     */
    public interface OnDrawingListener {
    }

    /**
     * Called only when undo or redo actually moved the history index.
     */
    public interface OnHistoryDrawListener {
        void onHistoryChanged();
    }

    /**
     * Called from the constructor, so an implementation cannot rely on its own subclass fields or
     * on the renderer, which is assigned afterwards.
     */
    public abstract StrokeHistory createHistory();

    public abstract StrokeState createStrokeState();

    /**
     * Per-view brush widths plus the path under construction; being an inner class, each instance
     * belongs to one DrawingView.
     */
    public abstract class StrokeState {
        /**
         * Only the color and mosaic modes use this width. Blur, dash and erase read their own
         * fields below.
         */
        public float strokeWidth = 20.0f;
        public float eraseStrokeWidth = 20.0f;
        public float blurStrokeWidth = 20.0f;
        public float dashStrokeWidth = 20.0f;
        public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Set to the touch point on ACTION_DOWN.
         */
        public PointF lastPoint = new PointF();
        /**
         * Reset and started on ACTION_DOWN, extended on each move, then handed to the PaintParam
         * on lift.
         */
        public Path path = new Path();

        /**
         * Sets up the pen-size preview paints: ringPaint is drawn at the full radius and fillPaint
         * on top of it, 5px smaller.
         */
        public StrokeState() {
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.ringPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setColor(Color.parseColor("#CCCCC9C9"));
            this.ringPaint.setColor(Color.WHITE);
        }
    }

    /**
     * Items are ordered oldest first. index is the position of the last applied item, or -1 when
     * nothing is recorded. Undo and redo move index without removing items.
     */
    public abstract class StrokeHistory<T> {
        public List<T> items = new ArrayList();
        public int index = -1;
        public boolean dirty = false;
    }

    public OnHistoryDrawListener historyListener;
    public OnDrawingListener drawingListener;
    public boolean showPenSize;
    /**
     * Destination rectangle for the history bitmap in onDraw; it stays zero-sized until the first
     * onSizeChanged.
     */
    public RectF viewRect;
    public StrokeState strokeState;
    public StrokeHistory history;

    /**
     * The stroke state and history are created before the renderer, so neither factory can use the
     * renderer.
     */
    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.showPenSize = false;
        this.viewRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.strokeState = createStrokeState();
        this.history = createHistory();
        this.renderer = new BackgroundRenderer(this);
    }

    /**
     * Owns the background image or color and computes drawingRect, the area that accepts strokes.
     */
    public BackgroundRenderer renderer;

    public void setBackgroundImage(ImageSource imageSource) {
        this.renderer.setImage(imageSource);
        postInvalidate();
    }

    /**
     * Does not call the superclass, so the View's own background stays as it was. Any image is
     * dropped, and the relayout is posted to run later on the UI thread rather than now.
     */
    @Override
    public void setBackgroundColor(int color) {
        BackgroundRenderer backgroundRenderer = this.renderer;
        backgroundRenderer.setImage((ImageSource) null);
        backgroundRenderer.backgroundColor = color;
        backgroundRenderer.ratio = -1f;
        backgroundRenderer.view.post(new BackgroundLayoutTask(backgroundRenderer));
        postInvalidate();
    }

    public void setShowPenSize(boolean show) {
        this.showPenSize = show;
        invalidate();
    }

    public void setOnDrawingListener(OnDrawingListener drawingListener) {
        this.drawingListener = drawingListener;
    }

    public void setOnHistoryDrawListner(OnHistoryDrawListener historyListener) {
        this.historyListener = historyListener;
    }

    /**
     * Steps the history back one item by redrawing the stroke bitmap from scratch, because strokes
     * such as erase cannot be taken off individually.
     */
    public void undo() {
        StrokeHistory strokeHistory = this.history;
        boolean changed = true;
        // Index 0 is the floor, so the first item is never undone.
        if (strokeHistory.index == 0) {
            changed = false;
        }
        if (changed) {
            strokeHistory.index--;
            int index = strokeHistory.index;
            PaintParam param = (PaintParam) strokeHistory.items.get(index);
            PaintView.DrawHistory drawHistory = (PaintView.DrawHistory) strokeHistory;
            // The bitmap is cleared and items 1 to the new index are replayed. For example, going
            // from index 3 to 2 clears the bitmap and replays items 1 and 2, so item 0 is not
            // drawn by this replay.
            drawHistory.bitmap.eraseColor(Color.TRANSPARENT);
            drawHistory.drawRange(1, drawHistory.index);
            drawHistory.paintView.postInvalidate();
            OnHistoryDrawListener onHistoryDrawListener = this.historyListener;
            if (onHistoryDrawListener != null) {
                onHistoryDrawListener.onHistoryChanged();
            }
        }
        // Both the paint view and this view are invalidated so the new bitmap is shown.
        if (changed) {
            postInvalidate();
        }
    }

    /**
     * Re-applies the next recorded item, unless index already points at the last one.
     */
    public void redo() {
        StrokeHistory strokeHistory = this.history;
        boolean changed = true;
        if (strokeHistory.index == strokeHistory.items.size() - 1) {
            changed = false;
        }
        if (changed) {
            strokeHistory.index++;
            int index = strokeHistory.index;
            PaintParam param = (PaintParam) strokeHistory.items.get(index);
            PaintView.DrawHistory drawHistory = (PaintView.DrawHistory) strokeHistory;
            // Only the re-applied item is drawn, on top of the bitmap that already holds the
            // earlier ones. For example, with 4 items and index 2, index becomes 3 and
            // drawRange(3, 3) runs.
            drawHistory.drawRange(index, index);
            drawHistory.paintView.postInvalidate();
            OnHistoryDrawListener onHistoryDrawListener = this.historyListener;
            if (onHistoryDrawListener != null) {
                onHistoryDrawListener.onHistoryChanged();
            }
        }
        if (changed) {
            postInvalidate();
        }
    }

    public float getDashStrokeWidth() {
        return this.strokeState.dashStrokeWidth;
    }

    public float getBlurStrokeWidth() {
        return this.strokeState.blurStrokeWidth;
    }

    public RectF getViewRect() {
        return this.viewRect;
    }

    public float getEraseStrokeWidth() {
        return this.strokeState.eraseStrokeWidth;
    }

    public void setDashStrokeWidth(float dashStrokeWidth) {
        this.strokeState.dashStrokeWidth = dashStrokeWidth;
    }

    public void setBlurStrokeWidth(float blurStrokeWidth) {
        this.strokeState.blurStrokeWidth = blurStrokeWidth;
    }

    public void setEraseStrokeWidth(float eraseStrokeWidth) {
        this.strokeState.eraseStrokeWidth = eraseStrokeWidth;
    }

    /**
     * Redraws only while the preview is shown, since the preview circle is what displays this
     * width between strokes.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeState.strokeWidth = strokeWidth;
        if (this.showPenSize) {
            postInvalidate();
        }
    }

    public float getStrokeWidth() {
        return this.strokeState.strokeWidth;
    }

    /**
     * True only when the renderer's drawing rect has positive width and height. It is zero-sized
     * until the renderer has laid out.
     */
    public boolean hasDrawingArea() {
        if (getDrawingRect().width() > 0.0f && getDrawingRect().height() > 0.0f) {
            return true;
        }
        return false;
    }

    public RectF getDrawingRect() {
        return this.renderer.drawingRect;
    }

    /**
     * Layers, bottom to top: the background inside drawingRect, the history bitmap, the optional
     * pen-size circle, then the live stroke. Nothing is drawn when the paint view has no drawing
     * area.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PaintView.PathState pathState = (PaintView.PathState) this.strokeState;
        if (pathState.paintView.hasDrawingArea()) {
            if (hasDrawingArea()) {
                BackgroundRenderer backgroundRenderer = this.renderer;
                // With no image, a background color of 0 falls back to defaultPaint; any other
                // color fills the rect through colorPaint.
                if (backgroundRenderer.bitmap == null) {
                    int backgroundColor = backgroundRenderer.backgroundColor;
                    if (backgroundColor == 0) {
                        RectF rectF = backgroundRenderer.drawingRect;
                        float left = rectF.left;
                        float top = rectF.top;
                        float right = rectF.right;
                        float bottom = rectF.bottom;
                        Paint paint = backgroundRenderer.defaultPaint;
                        canvas.drawRect(left, top, right, bottom, paint);
                    } else {
                        backgroundRenderer.colorPaint.setColor(backgroundColor);
                        RectF rectF2 = backgroundRenderer.drawingRect;
                        float left = rectF2.left;
                        float top = rectF2.top;
                        float right = rectF2.right;
                        float bottom = rectF2.bottom;
                        Paint paint2 = backgroundRenderer.colorPaint;
                        canvas.drawRect(left, top, right, bottom, paint2);
                    }
                } else {
                    Bitmap bitmap = backgroundRenderer.bitmap;
                    RectF rectF2 = backgroundRenderer.drawingRect;
                    // A null source rect stretches the whole bitmap into drawingRect.
                    canvas.drawBitmap(bitmap, null, rectF2, null);
                }
                // The clip keeps the history bitmap and the live stroke inside the drawing rect,
                // even though the history bitmap spans the whole viewRect.
                canvas.clipRect(getDrawingRect());
            }
            PaintView.DrawHistory drawHistory = pathState.paintView.drawHistory;
            if (drawHistory.bitmap != null) {
                Bitmap bitmap2 = drawHistory.bitmap;
                canvas.drawBitmap(bitmap2, null, drawHistory.paintView.getViewRect(), null);
            }
            if (pathState.paintView.showPenSize) {
                // The preview is centred in the drawing rect. With strokeWidth 20, the ring has
                // radius 20 and the fill radius 15, leaving a 5px ring edge.
                float centerX = getDrawingRect().centerX();
                float centerY = getDrawingRect().centerY();
                canvas.drawCircle(centerX, centerY, pathState.strokeWidth, pathState.ringPaint);
                canvas.drawCircle(centerX, centerY, pathState.strokeWidth - 5f, pathState.fillPaint);
            }
            // activePath is non-null only from the first move until lift or cancel, so a tap
            // without movement draws nothing here.
            if (pathState.activePath != null && !pathState.activePath.isEmpty()) {
                // paint mode ordinals: 0 color, 1 mosaic, 2 blur, 3 dash, 4 erase
                int ordinal = pathState.paintView.paintMode.ordinal();
                if (ordinal == 0) {
                    PaintView paintView = pathState.paintView;
                    ColorBrush colorBrush = paintView.colorBrush;
                    float strokeWidth = pathState.strokeWidth;
                    int color = paintView.color;
                    Path path = pathState.activePath;
                    colorBrush.paint.setStrokeWidth(strokeWidth);
                    colorBrush.paint.setColor(color);
                    canvas.drawPath(path, colorBrush.paint);
                } else if (ordinal == 1) {
                    PaintView paintView2 = pathState.paintView;
                    paintView2.mosaicBrush.draw(canvas, paintView2.mosaicType, pathState.strokeWidth, pathState.activePath);
                } else if (ordinal == 2) {
                    PaintView paintView3 = pathState.paintView;
                    paintView3.blurBrush.draw(canvas, pathState.blurStrokeWidth, paintView3.blurColor, pathState.activePath);
                } else if (ordinal == 3) {
                    PaintView paintView4 = pathState.paintView;
                    DashBrush dashBrush = paintView4.dashBrush;
                    float dashStrokeWidth = pathState.dashStrokeWidth;
                    int dashColor = paintView4.dashColor;
                    Path path3 = pathState.activePath;
                    dashBrush.paint.setStrokeWidth(dashStrokeWidth);
                    dashBrush.paint.setColor(dashColor);
                    canvas.drawPath(path3, dashBrush.paint);
                } else if (ordinal == 4) {
                    PaintView paintView5 = pathState.paintView;
                    EraseBrush eraseBrush = paintView5.eraseBrush;
                    Canvas bitmapCanvas = paintView5.drawHistory.bitmapCanvas;
                    float eraseStrokeWidth = pathState.eraseStrokeWidth;
                    Path path4 = pathState.activePath;
                    eraseBrush.paint.setStrokeWidth(eraseStrokeWidth);
                    bitmapCanvas.drawPath(path4, eraseBrush.paint);
                }
            }
        }
    }

    /**
     * Works on raw getAction() values: 0 down, 1 up, 2 move, 3 cancel. Any other value is consumed
     * without changing state.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed while there is no area to draw on.
        if (!hasDrawingArea()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    OnDrawingListener drawingListener = this.drawingListener;
                    if (drawingListener != null) {
                        DrawingListener movingListener = (DrawingListener) drawingListener;
                    }
                    PaintView.PathState pathState = (PaintView.PathState) this.strokeState;
                    PaintView paintView = pathState.paintView;
                    // The mosaic brush is prepared on every move, because lift clears its shader
                    // and source.
                    paintView.mosaicBrush.prepare(paintView.mosaicType);
                    // The live path is exposed to onDraw only once movement starts.
                    pathState.activePath = pathState.path;
                    pathState.path.lineTo(x, y);
                    pathState.pointsX.add(x);
                    pathState.pointsY.add(y);
                    invalidate();
                    return true;
                }
                if (action != 3) {
                    return true;
                }
            }
            // Up and cancel both commit the stroke to history.
            Path path = this.strokeState.path;

            PaintView.PathState pathState = (PaintView.PathState) this.strokeState;
            // paint mode ordinals: 0 color, 1 mosaic, 2 blur, 3 dash, 4 erase
            int ordinal = pathState.paintView.paintMode.ordinal();
            // Mode ordinals differ from the type codes PaintParamList writes; there erase is 1,
            // mosaic 2, blur 3 and dash 4.
            if (ordinal == 0) {
                PaintView paintView = pathState.paintView;
                PaintParam colorParam = new ColorParam(pathState.strokeWidth, path, pathState.pointsX, pathState.pointsY, paintView.color);
                paintView.drawHistory.addParam(colorParam);
            } else if (ordinal == 1) {
                PaintView paintView2 = pathState.paintView;
                PaintParam mosaicParam = new MosaicParam(pathState.strokeWidth, path, pathState.pointsX, pathState.pointsY, paintView2.mosaicType);
                paintView2.drawHistory.addParam(mosaicParam);
            } else if (ordinal == 2) {
                PaintView paintView3 = pathState.paintView;
                // Blur also stores the brush's current strength, so replay uses the value in
                // effect when the stroke ended.
                PaintParam blurParam = new BlurParam(pathState.blurStrokeWidth, path, pathState.pointsX, pathState.pointsY, paintView3.blurColor, paintView3.blurBrush.blurStrength);
                paintView3.drawHistory.addParam(blurParam);
            } else if (ordinal == 3) {
                PaintView paintView4 = pathState.paintView;
                int dashColor = paintView4.dashColor;
                DashBrush dashBrush = paintView4.dashBrush;
                PaintParam dashParam = new DashParam(pathState.dashStrokeWidth, path, pathState.pointsX, pathState.pointsY, dashColor, dashBrush.dashSize, dashBrush.dashDistance);
                paintView4.drawHistory.addParam(dashParam);
            } else if (ordinal == 4) {
                PaintParam eraseParam = new EraseParam(pathState.eraseStrokeWidth, path, pathState.pointsX, pathState.pointsY);
                pathState.paintView.drawHistory.addParam(eraseParam);
            }
            // Clearing activePath stops the live preview, and the mosaic shader and its source are
            // released until the next move prepares them again.
            pathState.activePath = null;
            MosaicBrush mosaicBrush = pathState.paintView.mosaicBrush;
            mosaicBrush.paint.setShader(null);
            mosaicBrush.shaderSource = null;

            OnDrawingListener drawingListener = this.drawingListener;
            if (drawingListener != null) {
                // Lets the activity refresh the undo/redo button tint after a new history item.
                PaintViewActivity activity = ((DrawingListener) drawingListener).activity;
                activity.updateUndoRedoTint();
            }
            invalidate();
            return true;
        }
        // A new stroke resets the path and both point lists, so each stroke starts from the
        // touch-down point.
        PointF lastPoint = this.strokeState.lastPoint;
        lastPoint.x = x;
        lastPoint.y = y;
        PaintView.PathState pathState = (PaintView.PathState) this.strokeState;
        pathState.path.reset();
        pathState.path.moveTo(x, y);
        pathState.pointsX.clear();
        pathState.pointsY.clear();
        pathState.pointsX.add(x);
        pathState.pointsY.add(y);
        return true;
    }

    /**
     * The renderer recomputes drawingRect for the new size, and viewRect is replaced to cover the
     * whole view.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        this.renderer.layout();
        this.viewRect = new RectF(0.0f, 0.0f, w, h);
    }
}
