/*
 * Holds an editable picture: a background image or colour fitted into a drawing rect, with
 * z-ordered sticker items drawn over it. It supports gestures that move, rotate, scale and resize
 * the focused item, a crop mode, bitmap export, and saving and restoring as JSON. stickerItemList
 * is shared between the UI thread and one background HandlerThread, where CacheManager tasks paint
 * the background and some or all items into a view-sized bitmap. onDraw then draws that bitmap and
 * paints the rest live, chosen by cacheScope. Focus changes go through focusStickerItem into
 * notifyFocusChanged, which picks the cache scope and drives the editor's screen stack or layer
 * panel. layoutDrawingRect needs a laid-out view, and rescaleItems compares the previous drawing
 * rect with the new one to move items after any size, padding or crop change.
 */
package com.garterix.sticker.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.activities.EditorScreenActivity;
import com.garterix.sticker.BackgroundImage;
import com.garterix.sticker.FilterType;
import com.garterix.sticker.StickerText;

import app.dialog.upgrade.UpgradePremiumDialog;
import app.util.compat.AndroidUtils;
import app.editor.handdraw.HandDrawStyleScreen;
import app.editor.screens.StickerScreen;
import app.editor.screens.EditorScreenState;
import app.editor.screens.EditorViewStateManager;
import app.editor.decor.ui.OpacityDecorFragment;
import app.editor.screens.ScreenStack;
import app.editor.creator.EditorCreatorScreen;
import app.editor.decor.ui.DecorationBorderScreen;
import app.editor.decor.ui.LineDecorFragment;
import app.editor.decor.ui.StickerDecorFragment;
import app.editor.decor.ui.StickerImageEditScreen;
import app.editor.decor.ui.StickerTextImageEditScreen;
import app.editor.decor.ui.TypographyScreen;
import app.editor.screens.EditorHost;
import app.layers.LayerScreenFragment;
import app.layers.model.StickerLayerItem;
import editor.text.panel.TextEditPanel;
import sticker.api.ImageSource;
import sticker.api.JsonRegistry;
import sticker.api.Marker;
import sticker.api.Quality;
import sticker.api.RemoveWatermarkListener;
import sticker.api.ResourceSticker;
import sticker.api.Sticker;
import sticker.api.StickerListener;
import sticker.api.OnStickerWindowChangedListener;
import sticker.api.StickerViewChangeListener;
import sticker.api.TouchHandler;
import sticker.render.AffineTransform;
import sticker.render.BitmapUtils;
import sticker.render.ControlPainter;
import sticker.render.ScaleGestureHandler;
import sticker.render.StickerItem;
import sticker.render.TextSticker;
import sticker.render.TextStickerImpl;
import sticker.render.TransformValues;
import sticker.render.WatermarkSticker;
import sticker.render.crop.CropGeometry;
import sticker.render.crop.CropHandle;
import sticker.render.crop.CropImageHost;
import sticker.render.crop.CropInfo;
import sticker.render.crop.Cropper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Most state lives in public fields. Several listeners handed in through the setters are cast to
 * concrete editor classes inside this view without a check, so each setter's argument must be of
 * the class its later use expects, or a ClassCastException follows.
 */
public class StickerWindowViewImpl extends View {

    /**
     * Null until a crop handler is assigned. While it is non-null with cropEnabled set, onDraw
     * paints the crop image and frame instead of the background and stickers, and onTouchEvent
     * hands every event to onCropTouch after the zoom check.
     */
    public CropTouchHandler cropWindow = null;
    public RemoveWatermarkListener removeWatermarkListener;
    public Marker touchListener;
    /**
     * Its matrix is put on the canvas at the start of onDraw, its currentScale divides drag deltas
     * so items move in content units, and onSizeChanged resets it to identity.
     */
    public ScaleGestureHandler zoomController;
    /**
     * -1 means no aspect has been chosen. layoutDrawingRect fits the drawing rect to this ratio
     * when there is no processed background bitmap. Otherwise it overwrites the ratio with the
     * width/height of the rect it computed. getListSupportExportSize returns an empty list while
     * it is zero or negative.
     */
    public float imageAspect = -1;

    /**
     * ACTION_DOWN sets SCALING on an item control and EXPANDING_WIDTH or EXPANDING_HEIGHT on a
     * resize handle. A NONE touch becomes DRAGGING only after the finger travels more than 25 px.
     * UP and POINTER_UP put the mode back to NONE.
     */
    public enum TouchMode {NONE, SCALING, DRAGGING, EXPANDING_WIDTH, EXPANDING_HEIGHT}

    /**
     * A short press on an item's body reports onStickerTapped to the sticker listeners.
     */
    public final StickerItem.LongPressListener longPressListener = new StickerItem.LongPressListener() {
        @Override
        public void onTap(StickerItem sticker) {
            for (StickerListener listener : stickerListeners) {
                listener.onStickerTapped(sticker);
            }
        }
    };

    /**
     * A double tap on an item reports onStickerDoubleTapped to the sticker listeners; the editor opens
     * the text screen for a text sticker.
     */
    public final StickerItem.TapListener tapListener = new StickerItem.TapListener() {
        @Override
        public void onDoubleTap(StickerItem sticker) {
            for (StickerListener listener : stickerListeners) {
                listener.onStickerDoubleTapped(sticker);
            }
        }
    };

    /**
     * Assigned to every item by addStickerItem and importState, and to the watermark by
     * updateWatermark. A press on one of the item's corner controls therefore comes back here:
     * bottom-left mirrors, top-left deletes (or offers the upgrade dialog for the watermark), and
     * top-right duplicates.
     */
    public final StickerItem.ControlListener itemControlListener = new StickerItem.ControlListener() {
        @Override
        public void onControlPress(StickerItem sticker, StickerItem.ControlPoint controlPoint) {
            StickerItem item = (StickerItem) sticker;
            switch (controlPoint) {
                // setMirrored receives the negation of flippedVertically. The item's row in the
                // layer panel is then refreshed. stickerWindowChangedListener must be a
                // LayerScreenFragment, since it is cast without a check.
                case BOTTOM_LEFT: // mirror
                    item.setMirrored(!item.flippedVertically);
                    if (stickerWindowChangedListener != null) {
                        LayerScreenFragment layers = (LayerScreenFragment) stickerWindowChangedListener;
                        RecyclerView.Adapter adapter = layers.adapter;
                        if (adapter != null) {
                            adapter.notifyItemChanged(layers.layers.indexOf(layers.findLayerFor(sticker)));
                        }
                    }
                    invalidate();
                    break;
                case TOP_LEFT:
                    // The watermark cannot be deleted this way. removeWatermarkListener must be
                    // the EditorScreenActivity, whose upgrade dialog is created on first use, kept
                    // in subDialog and shown again on later presses.
                    if (sticker instanceof WatermarkSticker) {
                        if (removeWatermarkListener != null) {
                            EditorScreenActivity activity = (EditorScreenActivity) removeWatermarkListener;
                            if (activity.subDialog == null) {
                                activity.subDialog = UpgradePremiumDialog.newInstance(activity);
                            }
                            activity.subDialog.show(activity.getSupportFragmentManager(), null);
                        }
                    } else {
                        // Removal holds the list lock because the cache tasks iterate
                        // stickerItemList on the background thread while holding the same lock.
                        // The layer panel is rebuilt from the list right after, inside the lock.
                        synchronized (stickerItemList) {
                            Log.d("taihhhh", "mStickerItemList is removing ");
                            stickerItemList.remove(item);
                            Log.d("abba", "remove: " + sticker.getClass() + "|  list size: " + stickerItemList.size());
                            if (!(sticker instanceof WatermarkSticker)) {
                                if (stickerWindowChangedListener != null) {
                                    LayerScreenFragment layers = (LayerScreenFragment) stickerWindowChangedListener;
                                    layers.refreshLayers();
                                    RecyclerView.Adapter adapter = layers.adapter;
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // Focus is compared by label, not identity, because labels are the unique
                        // ids addStickerItem hands out. Clearing focus calls
                        // notifyFocusChanged(null), which requests a full cache and returns the
                        // editor to the creator screen.
                        item.view = null;
                        if (focusedItem != null && focusedItem.label.equals(item.label)) {
                            focusedItem = null;
                            notifyFocusChanged(null);
                        }
                        invalidate();
                    }
                    break;
                case TOP_RIGHT:
                    duplicateStickerItem(sticker);
                    break;
            }
        }
    };

    public BackgroundImageImpl backgroundImage;
    public OnStickerWindowChangedListener stickerWindowChangedListener;
    public WatermarkSticker watermarkSticker;

    /**
     * The listener is later cast to EditorScreenActivity when the watermark's top-left control is
     * pressed.
     */
    public void setOnRemoveWatermarkListener(RemoveWatermarkListener listener) {
        removeWatermarkListener = listener;
    }

    /**
     * The listener is later cast to ScreenStack in onTouchEvent to sync the opacity screen on
     * ACTION_UP.
     */
    public void setOnStickerTouchListener(Marker touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * The listener is cast to EditorScreenActivity in notifyFocusChanged, so passing any other
     * class fails there.
     */
    public void setOnStickerViewChangeListener(StickerViewChangeListener listener) {
        this.viewChangeListener = listener;
    }

    /**
     * The listener is cast to LayerScreenFragment wherever items are added, removed or mirrored,
     * so the layer list stays in step with stickerItemList.
     */
    public void setOnStickerWindowChangedListener(OnStickerWindowChangedListener listener) {
        this.stickerWindowChangedListener = listener;
    }

    /**
     * Sorts by ascending zIndex, so list order is drawing order from bottom to top, and the hit
     * test walks the list backwards to find the topmost item first. Equal zIndex values compare as
     * 0; Collections.sort is stable, so such items keep their insertion order.
     */
    public final Comparator<StickerItem> zOrderComparator = new Comparator<StickerItem>() {
        @Override
        public int compare(StickerItem item1, StickerItem item2) {
            if (item1.zIndex == item2.zIndex) {
                return 0;
            }
            return item1.zIndex > item2.zIndex ? 1 : -1;
        }
    };
    /**
     * Shared with the background cache thread. Additions, removals, cache passes, drawing and hit
     * testing synchronize on this list. It may contain the watermark.
     */
    public final List<StickerItem> stickerItemList = new ArrayList<>();
    /**
     * With draggable false, touches skip hit testing and focus changes and are only forwarded to
     * the focused item. With stickerItemFocusable false, focusStickerItem returns at once.
     */
    public boolean draggable = true, stickerItemFocusable = true;
    /**
     * When false, tapping a different item or empty space leaves focus where it is.
     */
    public boolean itemSelectable = true;
    public final TouchState touchState = new TouchState();
    public final CacheManager cacheManager = new CacheManager();
    /**
     * Null when nothing is focused. It decides which cache scope is requested and whether controls
     * and guide lines are drawn. requestCache reads this field, so it must be set before
     * notifyFocusChanged runs.
     */
    public StickerItem focusedItem;
    /**
     * Created lazily by getBackgroundHandler and nulled by quitBackgroundThread, so a later
     * request starts a new thread.
     */
    public Handler backgroundHandler;
    /**
     * The area in unzoomed view coordinates that holds the background. Stickers are clipped to it
     * and snapped to its edges. layoutDrawingRect replaces the object rather than mutating it,
     * which lets rescaleItems keep the old one for comparison.
     */
    public RectF drawingRect = new RectF();
    public TransformValues stickerViewPadding = new TransformValues();
    /**
     * Lets quitBackgroundThread re-run itself on the main thread when it is called from another
     * thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Product of every drawing-rect size ratio that rescaleItems has applied. Item offsets from
     * the rect centre are divided by the old value and multiplied by the new one.
     */
    public float zoomScaleX = 1f;
    public float zoomScaleY = 1f;
    public int viewWidth;
    public int viewHeight;
    /**
     * Within this class these are only saved, restored and returned by the getters.
     */
    public float windowScaleX = 1f, windowScaleY = 1f;
    /**
     * Pre-incremented for each added item, so the newest item gets the highest zIndex and draws on
     * top. Saving it keeps new items above restored ones after a reload.
     */
    public int zOrderCounter = 0;
    /**
     * Pre-incremented to give each added item a distinct label. focusedItem comparisons and
     * duplication rely on that.
     */
    public int itemIdCounter = 0;
    /**
     * When true, onDraw calls updateWatermark every frame, which re-adds a watermark if none is in
     * the list.
     */
    public boolean watermarkVisible = false;
    /**
     * True for the duration of exportBitmap, during which the invalidate override does nothing.
     */
    public boolean isExporting = false;
    public List<StickerListener> stickerListeners = new ArrayList<>();
    public StickerViewChangeListener viewChangeListener;
    /**
     * Its dragMode decides what onDraw adds around the focused item: edge and centre guides while
     * MOVING, an angle guide while ROTATING, nothing for NONE.
     */
    public final ControlPainter gestureState = new ControlPainter(this);

    /**
     * The software layer type makes all drawing of this view run on the CPU into an offscreen
     * bitmap, which is where the clipPath and Region.Op calls in onDraw execute.
     */
    public StickerWindowViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundImage = new BackgroundImageImpl(this);
        zoomController = new ScaleGestureHandler(this);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The argument must be a StickerItem, since it is cast without a check. The item is listed
     * first, then given a zIndex, re-sorted, labelled and wired to the listeners. Watermark
     * additions do not refresh the layer panel, so it only ever lists user items.
     */
    public void addStickerItem(Sticker sticker) {
        StickerItem stickerItem = (StickerItem) sticker;

        synchronized (stickerItemList) {
            Log.d("taihhhh", "mStickerItemList is adding ");
            stickerItemList.add(stickerItem);
            Log.d("abba", "add sticker item: " + sticker.getClass() + " | size = " + stickerItemList.size());
            if (!(sticker instanceof WatermarkSticker)) {
                if (stickerWindowChangedListener != null) {
                    LayerScreenFragment layers = (LayerScreenFragment) stickerWindowChangedListener;
                    layers.refreshLayers();
                    RecyclerView.Adapter adapter = layers.adapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }
        // attachToView runs before the zIndex is set, and the list is sorted again afterwards so
        // the new value takes effect.
        stickerItem.attachToView(this);
        // Example: with zOrderCounter at 3 the item gets zIndex 4, the sort moves it to the end of
        // the list, and it is drawn above everything else.
        stickerItem.zIndex = (++zOrderCounter);
        synchronized (stickerItemList) {
            Collections.sort(stickerItemList, zOrderComparator);
        }
        // duplicateStickerItem nulls the copy's label before calling here, so the copy gets its
        // own label here.
        stickerItem.label = String.valueOf(++itemIdCounter);

        invalidate();

        // These listeners route control presses, taps and double taps from the item back to this
        // view's listeners.
        stickerItem.controlListener = itemControlListener;
        stickerItem.longPressListener = longPressListener;
        stickerItem.tapListener = tapListener;
    }

    /**
     * Called from onDraw on every frame while the watermark is visible. It reuses a watermark
     * already in the list, or creates one and adds it through addStickerItem, which gives it the
     * top zIndex.
     */
    public void updateWatermark() {
        if (!watermarkVisible) {
            return;
        }

        watermarkSticker = null;
        for (StickerItem item : stickerItemList) {
            if (item instanceof WatermarkSticker) {
                watermarkSticker = (WatermarkSticker) item;
                break;
            }
        }
        if (watermarkSticker == null) {
            watermarkSticker = new WatermarkSticker(getContext());
            addStickerItem(watermarkSticker);
        }

        // Set again on every call, so a watermark restored from saved state also routes its
        // top-left control to the upgrade dialog.
        watermarkSticker.controlListener = itemControlListener;
    }

    /**
     * The item is cloned through the same class registry and importStateJson state that saving uses. The
     * copy is then offset by 15 dp on each axis (45 px at density 3) so it does not cover the
     * source. Nothing happens if the class cannot be created.
     */
    public void duplicateStickerItem(Sticker source) {
        // The state is exported before the copy exists, so it reflects the source exactly as it is
        // now.
        String txt = ((StickerItem) source).exportStateJson();

        String itemCls = source.getClass().getName();
        // createStickerItem builds the item from its class name, the same registry importState
        // uses, and yields null for a class it cannot create.
        StickerItem copy = JsonRegistry.createStickerItem(itemCls, getContext());

        if (copy != null) {
            // autoLayout is switched off around importStateJson and back on afterwards, the same
            // pattern importState uses when restoring items.
            if (copy instanceof TextSticker) {
                ((TextSticker) copy).autoLayout = false;
            }
            copy.importStateJson(txt);
            if (copy instanceof TextSticker) {
                ((TextSticker) copy).autoLayout = true;
            }
            // The text of a TextStickerImpl is copied directly from the source object in addition
            // to what importStateJson restored.
            if (copy instanceof TextStickerImpl && source instanceof TextStickerImpl) {
                ((TextStickerImpl) copy).text = ((TextStickerImpl) source).text;
            }
            copy.label = null;
            copy.translate(BitmapUtils.dpToPx(15, getContext()), BitmapUtils.dpToPx(15, getContext()));
            addStickerItem(copy);
            // Focusing the copy goes through notifyFocusChanged, so the editor screen for the
            // copy's type opens and the cache is rebuilt below it.
            focusStickerItem(copy);
        }
    }

    /**
     * Background and stickers are rendered into a new bitmap whose longest side equals the
     * quality's size; ORIGINAL keeps the drawing-rect size. Returns null when the view has no
     * size, the background bitmap cannot be produced, or memory runs out.
     */
    public Bitmap exportBitmap(Quality requestQuality) {
        // The cache is torn down first: queued passes are dropped, stopCaching blocks until a
        // running pass stops, and the bitmap is recycled. With the scope at NONE, onDraw draws
        // live until some later call requests a cache again.
        cacheManager.cancelCacheTasks();
        cacheManager.stopCaching();
        if (cacheManager.cacheBitmap != null && !cacheManager.cacheBitmap.isRecycled()) {
            cacheManager.cacheBitmap.recycle();
            cacheManager.cacheBitmap = null;
        }
        cacheManager.cacheScope = CacheScope.NONE;

        Bitmap bitmap;
        try {
            // Set inside the try so the finally clears it on every exit, including the early null
            // returns and the OutOfMemoryError path.
            isExporting = true;
            Bitmap bitmap1 = null;
            // -1 marks ORIGINAL, which keeps the drawing-rect size instead of scaling to a longest
            // side.
            float requestMaxSize = -1;
            switch (requestQuality) {
                case ORIGINAL: {
                    requestMaxSize = -1;
                    break;
                }
                case SD: {
                    requestMaxSize = 480;
                    break;
                }
                case HQ: {
                    requestMaxSize = 720;
                    break;
                }
                case HD: {
                    requestMaxSize = 1080;
                    break;
                }
                case FULL_HD: {
                    requestMaxSize = 1920;
                    break;
                }
                case SIZE_4000K: {
                    requestMaxSize = 4000;
                    break;
                }
                case SIZE_8000K: {
                    requestMaxSize = 8000;
                    break;
                }
            }

            // Returns null before any pixels are allocated. The cache has already been dropped by
            // this point.
            if (viewWidth <= 0 || viewHeight <= 0) {
                return null;
            }

            float contentWidth;
            float contentHeight;

            // The content size that the scale is computed from: the drawing rect for a colour
            // background, or the source image's own dimensions. When those dimensions are missing
            // or not positive, the view size is used instead.
            if (backgroundImage.imageSource == null) {
                contentWidth = getDrawingRect().width();
                contentHeight = getDrawingRect().height();
            } else {
                int[] backgroundImageSize = backgroundImage.imageSource.getDimensions();
                if (backgroundImageSize == null || backgroundImageSize[0] <= 0 || backgroundImageSize[1] <= 0) {
                    contentWidth = viewWidth;
                    contentHeight = viewHeight;
                } else {
                    contentWidth = backgroundImageSize[0];
                    contentHeight = backgroundImageSize[1];
                }
            }

            float newWidth;
            float newHeight;
            if (requestMaxSize != -1) {
                // Example: a 1080x540 drawing rect at HD (1080) gives scale 1 and stays
                // 1080x540; SD (480) gives 480x240.
                float contentScale = (float) requestMaxSize / Math.max(contentWidth, contentHeight);
                newWidth = (int) (contentWidth * contentScale);
                newHeight = (int) (contentHeight * contentScale);
            } else {
                // ORIGINAL keeps the drawing rect's size, truncated to whole pixels.
                newWidth = (int) getDrawingRect().width();
                newHeight = (int) getDrawingRect().height();
            }

            if (backgroundImage.imageSource == null) {
                // A colour background is a fresh mutable bitmap filled with backgroundColor.
                // newWidth and newHeight set its size only in this branch.
                bitmap1 = Bitmap.createBitmap((int) newWidth, (int) newHeight, Bitmap.Config.ARGB_8888);
                bitmap1.eraseColor(backgroundImage.backgroundColor);
            } else {
                // With an image, the background's own export decides the size, receiving -1 for
                // ORIGINAL.
                bitmap1 = backgroundImage.exportBitmap((int) requestMaxSize);
                // The background export may not hit the requested size, so it is rescaled until
                // its longest side matches. Example: 2000x1500 at HD becomes 1080x810.
                if (bitmap1 != null && requestMaxSize != -1 && requestMaxSize != Math.max(bitmap1.getWidth(), bitmap1.getHeight())) {
                    float scale = (float) requestMaxSize * 1.0f / Math.max(bitmap1.getWidth(), bitmap1.getHeight());
                    int targetWidth = (int) (bitmap1.getWidth() * scale);
                    int targetHeight = (int) (bitmap1.getHeight() * scale);
                    int width = bitmap1.getWidth();
                    int height = bitmap1.getHeight();
                    float scaleWidth = ((float) targetWidth) / width;
                    float scaleHeight = ((float) targetHeight) / height;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    // filter is false, so the resize samples pixels without bilinear filtering.
                    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap1, 0, 0, width, height, matrix, false);
                    bitmap1 = resizedBitmap;
                }
            }

            if (bitmap1 == null) {
                return null;
            }
            bitmap = bitmap1;
            Log.d("taih", "exporting: ");

            // The stickers are painted straight onto the background bitmap, so the returned bitmap
            // is that same object with items on it.
            bitmap = drawStickersOnto(bitmap);
        } catch (OutOfMemoryError e) {
            Log.d("taih", "export: " + e.toString());
            return null;
        } finally {
            isExporting = false;
        }

        return bitmap;
    }

    /**
     * Null clears focus. A non-null item that is not in stickerItemList is ignored without any
     * notification. The field is set before notifyFocusChanged because the cache request reads it,
     * and listeners are notified even when the same item is focused again.
     */
    public void focusStickerItem(Sticker stickerItem) {
        if (!stickerItemFocusable) {
            return;
        }

        StickerItem newFocusedItem = null;
        if (stickerItem != null) {
            newFocusedItem = (StickerItem) stickerItem;
            if (!stickerItemList.contains(stickerItem)) {
                return;
            }
        }
        focusedItem = newFocusedItem;
        notifyFocusChanged(stickerItem);
        invalidate();
    }

    public TouchMode getTouchStickerItem() {
        return touchState.mode;
    }

    /**
     * Returns the live matrix, not a copy, so callers that map rects with it see the current pan
     * and zoom.
     */
    public Matrix getZoomMatrix() {
        return zoomController.matrix;
    }

    /**
     * getValues indexes 2 and 5 are the MTRANS_X and MTRANS_Y entries of an Android Matrix.
     */
    public float getZoomTransX() {
        ScaleGestureHandler zoom = zoomController;
        zoom.matrix.getValues(zoom.matrixValues);
        return zoom.matrixValues[2];
    }

    public float getZoomTransY() {
        ScaleGestureHandler zoom = zoomController;
        zoom.matrix.getValues(zoom.matrixValues);
        return zoom.matrixValues[5];
    }

    public float getZoomValue() {
        return zoomController.currentScale;
    }

    /**
     * layoutDrawingRect assigns a new RectF, so oldDrawingRect still holds the previous geometry
     * when the ratios are taken. An old rect with zero width or height, from before the first
     * layout, skips all moving.
     */
    public void rescaleItems() {
        RectF oldDrawingRect = drawingRect;
        layoutDrawingRect();
        if (drawingRect == null || oldDrawingRect == null || oldDrawingRect.width() == 0 || oldDrawingRect.height() == 0) {
            return;
        }

        // Example: an old rect of 1000x500 becoming 500x250 gives scaleX and scaleY of 0.5.
        float scaleX = drawingRect.width() * 1f / oldDrawingRect.width();
        float scaleY = drawingRect.height() * 1f / oldDrawingRect.height();

        // The item scale factor is the x ratio, or the y ratio when x is unchanged. The average is
        // used only when the background reports hasImage().
        float scale = (scaleX + scaleY) / 2;
        if (!backgroundImage.hasImage()) {
            scale = scaleX != 1 ? scaleX : scaleY;
        }

        // Example: an item centred 100 px right of the old rect centre, with scaleX 0.5, ends 50
        // px right of the new centre, because the offset is divided by the old zoom scale and
        // multiplied by the new one.
        float oldScaleX = zoomScaleX;
        float oldScaleY = zoomScaleY;
        zoomScaleX *= scaleX;
        zoomScaleY *= scaleY;

        // Only sets the scope to NONE, so the following draws are live until a focus change or
        // background change requests a new cache.
        cacheManager.requestCache(CacheScope.NONE);

        if (stickerItemList.size() == 0) {
            return;
        }

        // Iterates a copy so the watermark can be included even when it is held in
        // watermarkSticker but is not in the list.
        ArrayList<StickerItem> translateItems = new ArrayList<>(stickerItemList);
        if (watermarkSticker != null && !translateItems.contains(watermarkSticker)) {
            translateItems.add(watermarkSticker);
        }

        for (StickerItem item : translateItems) {
            // Items without bounds have not been laid out yet. onDraw lays them out later, so they
            // are left untouched here.
            if (item.bounds != null) {
                float itemCenterX = item.bounds.centerX() - oldDrawingRect.centerX();
                float itemCenterY = item.bounds.centerY() - oldDrawingRect.centerY();

                PointF translateVec = new PointF(drawingRect.centerX(), drawingRect.centerY());
                translateVec.set(translateVec.x + (itemCenterX / oldScaleX) * zoomScaleX, translateVec.y + (itemCenterY / oldScaleY) * zoomScaleY);

                PointF adjustPos = translateVec;
                item.translate(adjustPos.x - item.bounds.centerX(), adjustPos.y - item.bounds.centerY());
                item.scale *= scale;
            }
        }
    }

    /**
     * The parameter shadows the field of the same name, so every use inside this method means the
     * argument. CacheManager.requestCache reads the field, which callers must already have
     * updated. The method first picks the cache scope, then updates either the editor screens or
     * the layer panel.
     */
    public void notifyFocusChanged(Sticker focusedItem) {
        CacheScope cacheType;
        if (focusedItem == null) {   // change to no focus item
            cacheType = CacheScope.ALL_ITEMS_CACHED;
        } else {  // changed to focusing an item from no focus item
            // Resetting to NONE first defeats requestCache's early return, so the below-focus
            // cache is rebuilt even when the same item is focused again.
            cacheManager.requestCache(CacheScope.NONE); // clear cache
            cacheType = CacheScope.ALL_ITEM_ARE_BELOW_STICKER_FOCUSED_CACHED;
        }
        cacheManager.requestCache(cacheType);

        if (viewChangeListener == null) {
            return;
        }
        // viewChangeListener must be the EditorScreenActivity. Its enter-text button is shown only
        // while a StickerText is focused.
        EditorScreenActivity activity = (EditorScreenActivity) viewChangeListener;
        if (focusedItem instanceof StickerText) {
            activity.enterTextButton.setVisibility(View.VISIBLE);
        } else {
            activity.enterTextButton.setVisibility(View.GONE);
        }

        // Outside the layer screen state, focus changes reshape the editor's screen stack. In the
        // layer screen state, they only move the selection in the layer panel.
        if (activity.stateManager.getCurrentViewState() != EditorScreenState.EDITOR_LAYER_SCREEN_STATE) {
            EditorViewStateManager stateManager = activity.stateManager;
            String creatorName = EditorCreatorScreen.class.getName();
            if (focusedItem == null) {
                ScreenStack stack = stateManager.screenHost;
                int creatorIndex = stack.indexOf(creatorName);
                if (creatorIndex != -1 && !stack.isTop(creatorName)) {
                    // drop every screen above the creator screen
                    ArrayList<View> views = new ArrayList<>();
                    int firstAbove = creatorIndex + 1;
                    // Child views are collected before removal, because removing while iterating
                    // by index would shift the remaining children and skip some.
                    for (int i = firstAbove; i < stack.container.getChildCount(); i++) {
                        views.add(stack.container.getChildAt(i));
                    }
                    for (View view : views) {
                        stack.container.removeView(view);
                    }
                    for (int i = firstAbove; i < stack.screens.size(); i++) {
                        Log.d("abba", "clearTopTo: " + stack.screens.get(i).getScreenName());
                    }
                    // Keeps only the screens up to and including the creator, leaving the creator
                    // on top to match the container's views.
                    stack.screens = stack.screens.subList(0, firstAbove);
                }
                stateManager.popToState(EditorScreenState.EDITOR_CREATOR_SCREEN_STATE);
                stateManager.logViewStates("onFocusStickerItem 1");
                // expand the bottom sheet that holds the creator screen
                activity.expandSheet();
            } else {
                // If the top screen can already edit the focused item, every screen on the stack
                // that can edit it is told about the new item and nothing is pushed. Otherwise the
                // first matching type below decides which editor screen is pushed, so an item
                // matching several types gets the earliest branch.
                StickerScreen topScreen = stateManager.screenHost.top();
                String reason;
                if (topScreen != null && topScreen.canEdit(focusedItem)) {
                    for (StickerScreen screen : stateManager.screenHost.screens) {
                        if (screen.canEdit(focusedItem)) {
                            screen.onStickerFocused(focusedItem);
                        }
                    }
                    reason = "onFocusStickerItem 2";
                } else if (focusedItem instanceof StickerText) {
                    // When the creator is on top, the text panel goes straight above it. Otherwise
                    // the stack is first popped back to the creator, so only one editor screen
                    // sits over it.
                    if (stateManager.screenHost.isTop(creatorName)) {
                        stateManager.pushViewState(EditorScreenState.EDITOR_STICKER_TEXT_SCREEN_STATE);
                        stateManager.screenHost.pushWithoutRemove(new TextEditPanel(stateManager, (StickerText) focusedItem));
                    } else {
                        stateManager.popToState(EditorScreenState.EDITOR_CREATOR_SCREEN_STATE);
                        stateManager.pushViewState(EditorScreenState.EDITOR_STICKER_TEXT_SCREEN_STATE);
                        stateManager.screenHost.push(creatorName, new TextEditPanel(stateManager, (StickerText) focusedItem));
                    }
                    reason = "onFocusStickerItem 3";
                } else if (focusedItem instanceof ResourceSticker) {
                    // Over a border, line or typography screen, the image-text editor is pushed on
                    // top without popping, so that screen stays underneath.
                    if (!(topScreen instanceof DecorationBorderScreen) && !(topScreen instanceof LineDecorFragment) && !(topScreen instanceof TypographyScreen)) {
                        if (!stateManager.screenHost.isTop(creatorName)) {
                            stateManager.popToState(EditorScreenState.EDITOR_CREATOR_SCREEN_STATE);
                            stateManager.pushViewState(EditorScreenState.EDITOR_STICKER_TEXT_IMAGE_SCREEN_STATE);
                            stateManager.screenHost.push(creatorName, new StickerTextImageEditScreen(stateManager, (ResourceSticker) focusedItem));
                        } else {
                            stateManager.pushViewState(EditorScreenState.EDITOR_STICKER_TEXT_IMAGE_SCREEN_STATE);
                            stateManager.screenHost.pushWithoutRemove(new StickerTextImageEditScreen(stateManager, (ResourceSticker) focusedItem));
                        }
                    } else {
                        stateManager.pushViewState(EditorScreenState.EDITOR_STICKER_TEXT_IMAGE_SCREEN_STATE);
                        stateManager.screenHost.pushWithoutRemove(new StickerTextImageEditScreen(stateManager, (ResourceSticker) focusedItem));
                    }
                    reason = "onFocusStickerItem 4";
                } else if (focusedItem instanceof sticker.api.TextSticker) {
                    if (stateManager.screenHost.isTop(creatorName)) {
                        stateManager.pushViewState(EditorScreenState.EDITOR_STICKER_PAINT_SCREEN_STATE);
                        stateManager.screenHost.pushWithoutRemove(new HandDrawStyleScreen(stateManager, (sticker.api.TextSticker) focusedItem));
                    } else {
                        stateManager.popToState(EditorScreenState.EDITOR_CREATOR_SCREEN_STATE);
                        stateManager.pushViewState(EditorScreenState.EDITOR_STICKER_PAINT_SCREEN_STATE);
                        stateManager.screenHost.push(creatorName, new HandDrawStyleScreen(stateManager, (sticker.api.TextSticker) focusedItem));
                    }
                    reason = "onFocusStickerItem 6";
                } else {
                    // Other sticker types leave the screens unchanged, and logViewStates is not
                    // called.
                    if (!(focusedItem instanceof sticker.api.StickerItem)) {
                        return;
                    }
                    // Over the sticker decoration screen, the image editor is pushed without
                    // popping. In every other case the stack is first popped back to the creator,
                    // unless the creator is already on top.
                    if (topScreen instanceof StickerDecorFragment) {
                        stateManager.pushViewState(EditorScreenState.EDITOR_STICKER_IMAGE_SCREEN_STATE);
                        stateManager.screenHost.pushWithoutRemove(new StickerImageEditScreen(stateManager, (sticker.api.StickerItem) focusedItem));
                    } else if (!stateManager.screenHost.isTop(creatorName)) {
                        stateManager.popToState(EditorScreenState.EDITOR_CREATOR_SCREEN_STATE);
                        stateManager.pushViewState(EditorScreenState.EDITOR_STICKER_IMAGE_SCREEN_STATE);
                        stateManager.screenHost.push(creatorName, new StickerImageEditScreen(stateManager, (sticker.api.StickerItem) focusedItem));
                    } else {
                        stateManager.pushViewState(EditorScreenState.EDITOR_STICKER_IMAGE_SCREEN_STATE);
                        stateManager.screenHost.pushWithoutRemove(new StickerImageEditScreen(stateManager, (sticker.api.StickerItem) focusedItem));
                    }
                    reason = "onFocusStickerItem 5";
                }
                stateManager.logViewStates(reason);
            }
        } else {
            // layerPanel must be a LayerScreenFragment. If focus was cleared with a row selected,
            // that row is deselected. With focus and no selection, the focused item's row is
            // selected. With both set, the selection moves. The method returns when the focused
            // item has no row, or when both are null.
            EditorHost.StickerCallback layerPanel = activity.layerPanel;
            if (layerPanel != null) {
                LayerScreenFragment layers = (LayerScreenFragment) layerPanel;
                StickerLayerItem selectedItem = layers.getSelectedLayer();
                if (focusedItem == null && selectedItem != null) {
                    selectedItem.selected = false;
                    layers.adapter.notifyItemChanged(layers.layers.indexOf(selectedItem));
                } else {
                    StickerLayerItem newSelectedItem;
                    if (focusedItem != null && selectedItem == null) {
                        newSelectedItem = layers.findLayerFor(focusedItem);
                        if (newSelectedItem == null) {
                            return;
                        }
                    } else {
                        if (focusedItem == null || selectedItem == null) {
                            return;
                        }
                        selectedItem.selected = false;
                        layers.adapter.notifyItemChanged(layers.layers.indexOf(selectedItem));
                        newSelectedItem = layers.findLayerFor(focusedItem);
                        if (newSelectedItem == null) {
                            return;
                        }
                    }
                    newSelectedItem.selected = true;
                    layers.adapter.notifyItemChanged(layers.layers.indexOf(newSelectedItem));
                }
            }
        }
    }

    /**
     * Appends the restored items to stickerItemList without clearing it, sorting it or
     * invalidating. The background is rebuilt only when the saved state carries background JSON.
     * View fields come back first, so layout code sees the saved drawing rect, padding and aspect.
     */
    public void importState(String state) {
        JsonRegistry codec = JsonRegistry.getInstance();
        SavedState savedState = codec.fromJson(state, SavedState.class);
        drawingRect = savedState.a;
        stickerViewPadding = savedState.b;
        draggable = savedState.c;
        windowScaleX = savedState.d;
        windowScaleY = savedState.e;
        zOrderCounter = savedState.f;
        itemIdCounter = savedState.g;
        viewWidth = savedState.m;
        viewHeight = savedState.l;
        zoomScaleX = savedState.h;
        zoomScaleY = savedState.i;
        watermarkVisible = savedState.j;
        itemSelectable = savedState.n;
        imageAspect = savedState.o;

        // A fresh BackgroundImageImpl replaces the current one, and every field below is copied
        // onto it from the decoded edit state.
        if (savedState.k != null) {
            BackgroundImageImpl bgImage = new BackgroundImageImpl(this);
            backgroundImage = bgImage;
            final String backgroundImageState = savedState.k;

            BackgroundImageImpl.EditState editState = codec.fromJson(backgroundImageState, BackgroundImageImpl.EditState.class);
            bgImage.flipState = editState.a;
            bgImage.rotation = editState.b;
            // c and d are parallel lists: c[i] is the effect description and d[i] its class name.
            // Crop effects are decoded as CropInfo and all others as a plain Object.
            for (int i = 0; i < editState.c.size(); ++i) {
                String data = editState.c.get(i);
                String cls = editState.d.get(i);
                BackgroundImageImpl.Effect effect = JsonRegistry.createEffect(cls, cls.equals(BackgroundImageImpl.CropEffect.class.getName()) ? codec.fromJson(data, CropInfo.class) : codec.fromJson(data, Object.class));
                if (effect != null) { // may be null if class is not found
                    bgImage.effectChain.add(effect);
                }
            }

            bgImage.backgroundColor = editState.g;
            bgImage.blackWhiteType = editState.e;
            bgImage.filterType = editState.f;
            bgImage.offsetX = editState.h;
            bgImage.offsetY = editState.i;
            bgImage.zoom = editState.l;
            bgImage.verticalSkew = editState.j;
            bgImage.horizontalSkew = editState.k;
            // The skew sliders edit these chain entries, so they point at the restored ones.
            bgImage.verticalSkewEffect = (BackgroundImageImpl.VerticalSkewEffect) bgImage.effectChain.findByClassName(BackgroundImageImpl.VerticalSkewEffect.class.getName());
            bgImage.horizontalSkewEffect = (BackgroundImageImpl.HorizontalSkewEffect) bgImage.effectChain.findByClassName(BackgroundImageImpl.HorizontalSkewEffect.class.getName());

            // The image source is rebuilt by reflection through a public constructor taking the
            // saved source string. Any failure is swallowed and leaves imageSource null, which
            // exportBitmap treats as a colour background.
            if (editState.m != null && editState.n != null) {
                try {
                    Class cls = Class.forName(editState.m);
                    Constructor constructor = cls.getConstructor(String.class);
                    bgImage.imageSource = (ImageSource) constructor.newInstance(editState.n);
                } catch (ClassNotFoundException e) {
                } catch (NoSuchMethodException e) {
                } catch (IllegalAccessException e) {
                } catch (InstantiationException e) {
                } catch (InvocationTargetException e) {
                }
            }
        }

        // p and q are parallel lists: q[i] names the item class and p[i] is the state passed to
        // importStateJson.
        for (int i = 0; i < savedState.q.size(); ++i) {
            String itemCls = savedState.q.get(i);

            StickerItem item = JsonRegistry.createStickerItem(itemCls, getContext());
            if (item != null) { // may be null if class is not found
                if (item instanceof TextSticker) {
                    ((TextSticker) item).autoLayout = false;
                }
                item.importStateJson(savedState.p.get(i));
                if (item instanceof TextSticker) {
                    ((TextSticker) item).autoLayout = true;
                }
                // Restored items are attached and wired to the same listeners as in
                // addStickerItem. They are appended in saved order, which is exportState's zIndex
                // order.
                item.attachToView(this);
                Log.d("taihhhh", "mStickerItemList is adding ");
                stickerItemList.add(item);

                item.controlListener = itemControlListener;
                item.longPressListener = longPressListener;
                item.tapListener = tapListener;
            }
        }
    }

    /**
     * The counterpart of importState, writing the same keys. Width and height come from getWidth
     * and getHeight rather than viewWidth and viewHeight. The drawing rect is copied, while the
     * padding object is put into the state as is and serialised right away.
     */
    public String exportState() {
        SavedState state = new SavedState();
        state.a = new RectF(drawingRect);
        state.b = stickerViewPadding;
        state.c = draggable;
        state.d = windowScaleX;
        state.e = windowScaleY;
        state.f = zOrderCounter;
        state.g = itemIdCounter;
        state.h = zoomScaleX;
        state.i = zoomScaleY;
        state.m = getWidth();
        state.l = getHeight();
        state.n = itemSelectable;
        state.j = watermarkVisible;
        state.o = imageAspect;

        if (backgroundImage != null) {
            BackgroundImageImpl.EditState editState = new BackgroundImageImpl.EditState();
            editState.a = backgroundImage.flipState;
            editState.b = backgroundImage.rotation;
            editState.c = new ArrayList<>();
            editState.d = new ArrayList<>();
            // Effects are stored in chain order as two parallel lists, a description and a class
            // name, so importState replays them in the same order.
            for (BackgroundImageImpl.Effect effect : backgroundImage.effectChain.effects) {
                editState.c.add(effect.describe());
                editState.d.add(effect.getClass().getName());
            }
            editState.e = backgroundImage.blackWhiteType;
            editState.f = backgroundImage.filterType;
            editState.h = backgroundImage.offsetX;
            editState.i = backgroundImage.offsetY;
            editState.g = backgroundImage.backgroundColor;
            editState.l = backgroundImage.zoom;
            editState.j = backgroundImage.verticalSkew;
            editState.k = backgroundImage.horizontalSkew;
            // Only the class name and getSource string are kept. importState rebuilds the source
            // through a constructor taking that string, so an ImageSource class without one is
            // lost on reload.
            if (backgroundImage.imageSource != null) {
                editState.m = backgroundImage.imageSource.getClass().getName();
                editState.n = backgroundImage.imageSource.getSource();
            }

            state.k = JsonRegistry.getInstance().toJson(editState);
        }

        // Every item is saved, the watermark included, in list order, which is ascending zIndex.
        for (final StickerItem item : stickerItemList) {

            Log.d("taihhhh", "mStickerItemList is adding ");
            state.p.add(item.exportStateJson());
            state.q.add(item.getClass().getName());
        }

        JsonRegistry codec = JsonRegistry.getInstance();
        return codec.toJson(state);
    }

    /**
     * Switching to a plain colour drops the image source and recycles the processed bitmap, then
     * clears the cache and removes the watermark. The drawing rect is laid out from the given
     * aspect before a stickers-only cache is requested. An aspect of -1 makes the rect fill the
     * padded area.
     */
    public void setBackgroundColorInternal(int backgroundColor, float aspect) {
        imageAspect = aspect;
        BackgroundImageImpl bgImage = backgroundImage;
        bgImage.backgroundColor = backgroundColor;
        bgImage.imageSource = null;
        Bitmap cached = bgImage.processedBitmap;
        if (cached != null && !cached.isRecycled()) {
            bgImage.processedBitmap.recycle();
        }
        bgImage.stickerView.invalidateCache(ChangeSource.BG_IMAGE);
        removeWatermark();
        layoutDrawingRect();
        cacheManager.requestCache(CacheScope.ALL_STICKERS_CACHED);
        invalidate();
    }

    /**
     * Owns one view-sized bitmap and the Runnables that fill it on the background thread.
     * cacheScope says what the bitmap currently holds, and cacheStatus, written from both threads,
     * is how a new request asks a running pass to stop.
     */
    public class CacheManager {
        public Bitmap cacheBitmap;
        public Canvas cacheCanvas;
        public RectF cacheRect;
        public StickerItem cachedFocusItem;
        /**
         * Set to NONE as soon as a new cache is requested, and set to a filled scope only after a
         * pass finishes, so onDraw never draws a half-filled bitmap as complete.
         */
        public CacheScope cacheScope = CacheScope.NONE;
        /**
         * IDLE when no pass is running, RUNNING while a pass draws, REQUEST_STOP when a pass
         * should abort. A pass that sees REQUEST_STOP sets IDLE again.
         */
        public volatile CacheStatus cacheStatus = CacheStatus.IDLE;

        /**
         * Reallocates only when the bitmap is missing, recycled, or a different size from the
         * view. cacheRect sits at the view's position in its parent with the view's size, and
         * onDraw draws the whole bitmap into it.
         */
        public void ensureBitmap() {
            if (viewWidth <= 0 || viewHeight <= 0) {
                return;
            }
            if (cacheBitmap == null || cacheBitmap.isRecycled() || cacheBitmap.getWidth() != viewWidth || cacheBitmap.getHeight() != viewHeight) {
                cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                cacheCanvas = new Canvas(cacheBitmap);
                float left = getLeft();
                float top = getTop();
                cacheRect = new RectF(left, top, left + viewWidth, top + viewHeight);
            }
        }

        /**
         * NONE only marks the bitmap unused. The other scopes return early if already current.
         * Otherwise they drop to NONE so onDraw draws live, remove queued passes, ask a running
         * pass to stop, and post the pass that fills the requested scope.
         */
        public void requestCache(CacheScope newCacheType) {
            switch (newCacheType) {
                case NONE:
                    cacheScope = CacheScope.NONE;
                    break;
                case ALL_ITEM_ARE_BELOW_STICKER_FOCUSED_CACHED:
                    // The below-focus cache is reused only when it was built for the same focused
                    // item, since which items it contains depends on the focused item's zIndex.
                    if (cacheScope == CacheScope.ALL_ITEM_ARE_BELOW_STICKER_FOCUSED_CACHED && cachedFocusItem == focusedItem) {
                        return;
                    }
                    cachedFocusItem = focusedItem;
                    cacheScope = CacheScope.NONE;
                    cancelCacheTasks();
                    // Only a running pass is asked to stop. The pass checks the flag before each
                    // item it draws.
                    if (cacheStatus == CacheStatus.RUNNING) {
                        cacheStatus = CacheStatus.REQUEST_STOP;
                    }
                    getBackgroundHandler().post(cacheExcludeFocusedTask);
                    break;
                case ALL_ITEMS_CACHED:
                    if (cacheScope == CacheScope.ALL_ITEMS_CACHED) {
                        return;
                    }
                    cacheScope = CacheScope.NONE;
                    cancelCacheTasks();
                    if (cacheStatus == CacheStatus.RUNNING) {
                        cacheStatus = CacheStatus.REQUEST_STOP;
                    }
                    getBackgroundHandler().post(cacheAllItemsTask);
                    break;
                case ALL_STICKERS_CACHED:
                    if (cacheScope == CacheScope.ALL_STICKERS_CACHED) {
                        return;
                    }
                    cacheScope = CacheScope.NONE;
                    cancelCacheTasks();
                    if (cacheStatus == CacheStatus.RUNNING) {
                        cacheStatus = CacheStatus.REQUEST_STOP;
                    }
                    getBackgroundHandler().post(cacheAllStickersTask);
                    break;
            }
        }

        /**
         * Removes passes still waiting in the queue. A pass that has already started is stopped
         * through cacheStatus instead.
         */
        public void cancelCacheTasks() {
            getBackgroundHandler().removeCallbacks(cacheAllStickersTask);
            getBackgroundHandler().removeCallbacks(cacheAllItemsTask);
            getBackgroundHandler().removeCallbacks(cacheExcludeFocusedTask);
        }

        public boolean isBitmapMissing() {
            return cacheBitmap == null || cacheBitmap.isRecycled();
        }

        /**
         * Blocks the calling thread, polling every 100 ms, until a running pass notices
         * REQUEST_STOP and sets IDLE. An InterruptedException is swallowed and polling continues.
         * exportBitmap calls it on its caller's thread, and each pass calls it on the background
         * thread before starting.
         */
        public void stopCaching() {
            if (cacheStatus == CacheStatus.IDLE) {
                return;
            }
            cacheStatus = CacheStatus.REQUEST_STOP;
            while (cacheStatus != CacheStatus.IDLE) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }

        /**
         * Draws only the stickers, clipped to the drawing rect, on a transparent bitmap, with no
         * background. onDraw paints the background live under it. The list lock is held for the
         * whole loop, so UI-thread additions, removals and draws wait until the pass ends.
         */
        public final Runnable cacheAllStickersTask = new Runnable() {
            @Override
            public void run() {
                ensureBitmap();
                if (isBitmapMissing()) {
                    return;
                }

                stopCaching();
                cacheStatus = CacheStatus.RUNNING;

                cacheBitmap.eraseColor(Color.TRANSPARENT);
                cacheCanvas.save();
                cacheCanvas.clipRect(drawingRect);
                synchronized (stickerItemList) {
                    Log.d("taih", "mCacheAllStickersRunnable start  mStickerItemList");

                    for (final StickerItem item : stickerItemList) {
                        // An aborted pass leaves cacheScope at NONE, as requestCache set it, so
                        // onDraw keeps drawing everything live.
                        if (cacheStatus == CacheStatus.REQUEST_STOP) {
                            cacheCanvas.restore();
                            cacheStatus = CacheStatus.IDLE;
                            return;
                        }
                        item.drawOnWindow(cacheCanvas);
                    }
                    Log.d("taih", "mCacheAllStickersRunnable end  mStickerItemList");
                }
                cacheCanvas.restore();
                cacheScope = CacheScope.ALL_STICKERS_CACHED;

                cacheStatus = CacheStatus.IDLE;
                // postInvalidate is used because this runs on the background thread.
                postInvalidate();
            }
        };

        /**
         * Paints the background, then every item whose zIndex is below cachedFocusItem's, clipped
         * to the drawing rect. The focused item and everything above it are left for onDraw to
         * draw live each frame, so dragging the focused item needs no new pass. With
         * cachedFocusItem null, every item is cached.
         */
        public final Runnable cacheExcludeFocusedTask = new Runnable() {
            @Override
            public void run() {
                ensureBitmap();
                if (isBitmapMissing()) {
                    return;
                }

                stopCaching();

                cacheBitmap.eraseColor(Color.TRANSPARENT);
                cacheStatus = CacheStatus.RUNNING;
                cacheCanvas.save();
                // The background is drawn before the clip is applied, so it is not limited to the
                // drawing rect.
                backgroundImage.drawBackground(cacheCanvas);
                cacheCanvas.clipRect(drawingRect);
                synchronized (stickerItemList) {
                    Log.d("taih", "mCacheAllItemExcludeStickerFocusedRunnable start  mStickerItemList");

                    Iterator<StickerItem> i = stickerItemList.iterator();

                    Log.d("taihhhh", "start mStickerItemList is reading ");
                    while (i.hasNext()) {
                        StickerItem item = i.next();
                        if (cacheStatus == CacheStatus.REQUEST_STOP) {
                            cacheCanvas.restore();
                            cacheStatus = CacheStatus.IDLE;
                            return;
                        }
                        Log.d("taihhhh", "start reading class  " + item.getClass().getName());
                        if (cachedFocusItem != null && cachedFocusItem.zIndex <= item.zIndex) { // the focused sticker and those above it are drawn live
                            continue;
                        }
                        item.drawOnWindow(cacheCanvas);
                    }

                    cacheCanvas.restore();

                    Log.d("taihhhh", "end mStickerItemList is reading ");
                    Log.d("taih", "mCacheAllItemExcludeStickerFocusedRunnable end  mStickerItemList");

                }
                cacheScope = CacheScope.ALL_ITEM_ARE_BELOW_STICKER_FOCUSED_CACHED;
                cacheStatus = CacheStatus.IDLE;
                postInvalidate();
            }
        };

        /**
         * Paints the background and all items. It is requested when focus is cleared, so onDraw
         * only has to draw the bitmap.
         */
        public final Runnable cacheAllItemsTask = new Runnable() {
            @Override
            public void run() {
                ensureBitmap();
                if (isBitmapMissing()) {
                    return;
                }

                stopCaching();

                cacheBitmap.eraseColor(Color.TRANSPARENT);
                cacheStatus = CacheStatus.RUNNING;
                cacheCanvas.save();
                backgroundImage.drawBackground(cacheCanvas);
                cacheCanvas.clipRect(drawingRect);
                synchronized (stickerItemList) {
                    Log.d("taih", "mCacheAllItemsRunnable start  mStickerItemList mDrawingRect " + drawingRect);

                    for (final StickerItem item : stickerItemList) {
                        if (cacheStatus == CacheStatus.REQUEST_STOP) {
                            cacheCanvas.restore();
                            cacheStatus = CacheStatus.IDLE;
                            return;
                        }
                        item.drawOnWindow(cacheCanvas);
                    }
                    Log.d("taih", "mCacheAllItemsRunnable end  mStickerItemList");

                }
                cacheCanvas.restore();
                cacheScope = CacheScope.ALL_ITEMS_CACHED;

                cacheStatus = CacheStatus.IDLE;
                postInvalidate();
            }
        };
    }

    /**
     * Lifecycle of a cache pass, shared between the background thread and callers of stopCaching.
     */
    public enum CacheStatus {
        IDLE, RUNNING, REQUEST_STOP
    }

    /**
     * How onDraw uses the bitmap: ALL_STICKERS_CACHED draws the background live under it,
     * ALL_ITEM_ARE_BELOW_STICKER_FOCUSED_CACHED adds the focused item and those above it live,
     * ALL_ITEMS_CACHED draws only the bitmap, and NONE ignores the bitmap and draws everything
     * live.
     */
    public enum CacheScope {
        ALL_STICKERS_CACHED, ALL_ITEM_ARE_BELOW_STICKER_FOCUSED_CACHED, ALL_ITEMS_CACHED, NONE
    }

    /**
     * invalidateCache maps STICKER_ITEM to a rebuild below the focused item, and BG_IMAGE to live
     * drawing.
     */
    public enum ChangeSource {
        STICKER_ITEM, BG_IMAGE
    }

    /**
     * Fits the drawing rect inside the padded area. With a processed bitmap the rect matches its
     * aspect. Without one, it uses imageAspect if set, or else fills the area. Example: a 1000x800
     * area and imageAspect 2 gives 2 > 1.25, so the width is filled and top = (800 - 500) / 2 =
     * 150, making (0, 150, 1000, 650).
     */
    public final void layoutDrawingRect() {
        // Before layout the previous rect is kept, so rescaleItems sees equal rects and nothing
        // moves.
        if (isNotLaidOut()) {
            return;
        }
        // padding fields: a = top, b = left, c = bottom, d = right
        float contentWidth = getWidth() - (stickerViewPadding.b + stickerViewPadding.d);
        float contentHeight = getHeight() - (stickerViewPadding.a + stickerViewPadding.c);
        Bitmap bm = backgroundImage != null ? backgroundImage.getProcessedBitmap() : null;
        if (bm == null) {
            // This branch returns without recomputing imageAspect, so the caller's ratio stays
            // exactly as given.
            if (imageAspect != -1) {
                if (imageAspect > (contentWidth / contentHeight)) {
                    float left = stickerViewPadding.b;
                    float top = stickerViewPadding.a + (contentHeight - (contentWidth / imageAspect)) / 2;
                    drawingRect = new RectF(left, top, (int) (left + contentWidth), top + contentWidth / imageAspect);
                } else {
                    float left = stickerViewPadding.b + (contentWidth - (contentHeight * imageAspect)) / 2;
                    float top = stickerViewPadding.a;
                    drawingRect = new RectF(left, top, (int) (left + contentHeight * imageAspect), top + contentHeight);
                }
                return;
            } else {
                // With no aspect and no bitmap, the rect is the whole padded area, and imageAspect
                // becomes that area's ratio below.
                drawingRect = new RectF(stickerViewPadding.b, stickerViewPadding.a, stickerViewPadding.b + contentWidth, stickerViewPadding.a + contentHeight);
            }
        } else {
            // Example: a 400x300 bitmap in a 1000x800 area gives scale min(2.5, 2.667) = 2.5, a
            // 1000x750 rect, and top = 25.
            float w = bm.getWidth();
            float h = bm.getHeight();
            float scale = Math.min(contentWidth / w, contentHeight / h);
            float left = stickerViewPadding.b + (contentWidth - (w * scale)) / 2;
            float top = stickerViewPadding.a + (contentHeight - (h * scale)) / 2;
            drawingRect = new RectF(left, top, (int) (left + w * scale), (int) (top + h * scale));
        }

        imageAspect = drawingRect.width() / drawingRect.height();
    }

    /**
     * Lays out new items, applies the window zoom, then draws one of two scenes: the crop session,
     * or the background and stickers using the cache scope. It finishes with the watermark and the
     * focused item's controls and guide lines. The zoom matrix is active for everything drawn
     * here.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Items not yet laid out get layoutInitialBounds, which sets flippedHorizontally once done.
        for (StickerItem item : stickerItemList) {
            if (!item.flippedHorizontally) {
                item.layoutInitialBounds();
            }
        }

        canvas.save();
        // setMatrix replaces the canvas matrix rather than combining with it, so pan and zoom come
        // only from the zoom controller.
        canvas.setMatrix(getZoomMatrix());

        if (cropWindow != null && cropWindow.cropEnabled) {
            if (getWidth() != 0 && getHeight() != 0) {
                Cropper cropper = cropWindow.cropper;
                if (cropper != null) {
                    canvas.drawBitmap(cropper.bitmap, cropper.imageMatrix, null);
                    RectF cropRect = cropper.geometry.getRect();
                    // The dimmed area is the image's bound points clipped to the host view, so the
                    // shade never reaches outside the image or the view.
                    float left = Math.max(AndroidUtils.minX(cropper.boundPoints), cropper.hostView.getLeft());
                    float top = Math.max(AndroidUtils.minY(cropper.boundPoints), cropper.hostView.getTop());
                    float right = Math.min(AndroidUtils.maxX(cropper.boundPoints), cropper.hostView.getWidth());
                    float bottom = Math.min(AndroidUtils.maxY(cropper.boundPoints), cropper.hostView.getHeight());
                    Cropper.CropShape rectangle = Cropper.CropShape.RECTANGLE;

                    // dim everything outside the crop window
                    if (cropper.cropShape == rectangle) {
                        int sdkInt;
                        // A rotated image on API above 17 is dimmed through its rotated outline.
                        // The outline is clipped, the crop rect is XORed out of the clip, and the
                        // shade is painted over what remains. An unrotated image gets four
                        // rectangles instead: full-width bands above and below the crop rect, and
                        // strips left and right of it.
                        if (cropper.isRotated() && (sdkInt = Build.VERSION.SDK_INT) > 17) {
                            cropper.path.reset();
                            cropper.path.moveTo(cropper.boundPoints[0], cropper.boundPoints[1]);
                            cropper.path.lineTo(cropper.boundPoints[2], cropper.boundPoints[3]);
                            cropper.path.lineTo(cropper.boundPoints[4], cropper.boundPoints[5]);
                            cropper.path.lineTo(cropper.boundPoints[6], cropper.boundPoints[7]);
                            cropper.path.close();
                            canvas.save();
                            if (sdkInt >= 26) {
                                canvas.clipOutPath(cropper.path);
                            } else {
                                canvas.clipPath(cropper.path, Region.Op.INTERSECT);
                            }
                            canvas.clipRect(cropRect, Region.Op.XOR);
                            canvas.drawRect(left, top, right, bottom, cropper.backgroundPaint);
                            canvas.restore();
                        } else {
                            canvas.drawRect(left, top, right, cropRect.top, cropper.backgroundPaint);
                            canvas.drawRect(left, cropRect.bottom, right, bottom, cropper.backgroundPaint);
                            canvas.drawRect(left, cropRect.top, cropRect.left, cropRect.bottom, cropper.backgroundPaint);
                            canvas.drawRect(cropRect.right, cropRect.top, right, cropRect.bottom, cropper.backgroundPaint);
                        }
                    } else {
                        // Non-rectangular crops are dimmed outside an oval path. On API 17 and
                        // below the oval is inset by 2 px on each side.
                        cropper.path.reset();
                        int sdkInt = Build.VERSION.SDK_INT;
                        if (sdkInt <= 17 && cropper.cropShape == Cropper.CropShape.OVAL) {
                            cropper.ovalRect.set(cropRect.left + 2, cropRect.top + 2, cropRect.right - 2, cropRect.bottom - 2);
                        } else {
                            cropper.ovalRect.set(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
                        }
                        cropper.path.addOval(cropper.ovalRect, Path.Direction.CW);
                        canvas.save();
                        if (sdkInt >= 26) {
                            canvas.clipOutPath(cropper.path);
                        } else {
                            canvas.clipPath(cropper.path, Region.Op.XOR);
                        }
                        canvas.drawRect(left, top, right, bottom, cropper.backgroundPaint);
                        canvas.restore();
                    }

                    if (cropper.geometry.showGuidelines()) {
                        Cropper.Guidelines guidelines = cropper.guidelines;
                        // && binds tighter than ||, so guidelines show when set to ON, or when set
                        // to ON_TOUCH while a handle is being dragged.
                        if (guidelines == Cropper.Guidelines.ON || guidelines == Cropper.Guidelines.ON_TOUCH && cropper.activeHandle != null) {
                            cropper.drawGuidelines(canvas);
                        }
                    }

                    // The border rect is inset by half the stroke so the whole stroke lies inside
                    // the crop rect. Example: a 4 px stroke insets by 2.
                    Paint borderPaint = cropper.borderPaint;
                    if (borderPaint != null) {
                        float strokeWidth = borderPaint.getStrokeWidth();
                        RectF borderRect = cropper.geometry.getRect();
                        float halfStroke = strokeWidth / 2;
                        borderRect.inset(halfStroke, halfStroke);
                        if (cropper.cropShape == rectangle) {
                            canvas.drawRect(borderRect, cropper.borderPaint);
                        } else {
                            canvas.drawOval(borderRect, cropper.borderPaint);
                        }
                    }

                    // Corner marks are L-shaped pairs of lines, each cornerLength long. They are
                    // pushed outward by (cornerWidth - borderWidth) / 2 so they hug the outside of
                    // the border. Example: corner stroke 6 and border 2 give a shift of 2 and an
                    // extension of 5.
                    if (cropper.cornerPaint != null) {
                        Paint outline = cropper.borderPaint;
                        float borderWidth = outline != null ? outline.getStrokeWidth() : 0;
                        float cornerWidth = cropper.cornerPaint.getStrokeWidth();
                        float halfCorner = cornerWidth / 2;
                        float inset = (cropper.cropShape == rectangle ? cropper.cornerOffset : 0) + halfCorner;
                        RectF cornerRect = cropper.geometry.getRect();
                        cornerRect.inset(inset, inset);
                        float cornerShift = (cornerWidth - borderWidth) / 2;
                        float cornerExtension = halfCorner + cornerShift;
                        float length = cropper.cornerLength;

                        // top left
                        canvas.drawLine(cornerRect.left - cornerShift, cornerRect.top - cornerExtension, cornerRect.left - cornerShift, cornerRect.top + length, cropper.cornerPaint);
                        canvas.drawLine(cornerRect.left - cornerExtension, cornerRect.top - cornerShift, cornerRect.left + length, cornerRect.top - cornerShift, cropper.cornerPaint);
                        // top right
                        canvas.drawLine(cornerRect.right + cornerShift, cornerRect.top - cornerExtension, cornerRect.right + cornerShift, cornerRect.top + length, cropper.cornerPaint);
                        canvas.drawLine(cornerRect.right + cornerExtension, cornerRect.top - cornerShift, cornerRect.right - length, cornerRect.top - cornerShift, cropper.cornerPaint);
                        // bottom left
                        canvas.drawLine(cornerRect.left - cornerShift, cornerRect.bottom + cornerExtension, cornerRect.left - cornerShift, cornerRect.bottom - length, cropper.cornerPaint);
                        canvas.drawLine(cornerRect.left - cornerExtension, cornerRect.bottom + cornerShift, cornerRect.left + length, cornerRect.bottom + cornerShift, cropper.cornerPaint);
                        // bottom right
                        canvas.drawLine(cornerRect.right + cornerShift, cornerRect.bottom + cornerExtension, cornerRect.right + cornerShift, cornerRect.bottom - length, cropper.cornerPaint);
                        canvas.drawLine(cornerRect.right + cornerExtension, cornerRect.bottom + cornerShift, cornerRect.right - length, cornerRect.bottom + cornerShift, cropper.cornerPaint);
                    }
                }
            }
        } else {
            if (isNotLaidOut()) {
                return;
            }

            // Holding the list lock means a draw waits for any cache pass in progress, and no item
            // can be added or removed mid-frame.
            synchronized (stickerItemList) {
                switch (cacheManager.cacheScope) {
                    // The bitmap holds only stickers, so the background is drawn live first, then
                    // the bitmap clipped to the drawing rect.
                    case ALL_STICKERS_CACHED:
                        backgroundImage.drawBackground(canvas);
                        canvas.clipRect(drawingRect);
                        canvas.drawBitmap(cacheManager.cacheBitmap, null, cacheManager.cacheRect, null);
                        break;
                    case ALL_ITEM_ARE_BELOW_STICKER_FOCUSED_CACHED:
                        // The bitmap already contains the background and the items below the
                        // focused one.
                        canvas.drawBitmap(cacheManager.cacheBitmap, null, cacheManager.cacheRect, null);
                        if (focusedItem != null) {
                            if (focusedItem instanceof TextSticker) {
                                focusedItem.drawer.drawBackground(canvas);
                            }
                            // The focused item is drawn without the drawing-rect clip. Whatever
                            // falls outside the rect is then painted over in black by
                            // drawFill, clipped to the area outside the rect.
                            canvas.save();
                            focusedItem.drawOnWindow(canvas);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                canvas.clipOutRect(drawingRect);
                            } else {
                                canvas.clipRect(drawingRect, Region.Op.DIFFERENCE);
                            }
                            focusedItem.drawer.drawFill(canvas, Color.BLACK);
                            canvas.restore();

                            canvas.save();
                            canvas.clipRect(drawingRect);
                            // Items above the focused one are drawn live so they stay on top of it
                            // while it moves.
                            for (final StickerItem item : stickerItemList) {
                                if (item.zIndex <= focusedItem.zIndex) { // items below the focused one are already cached
                                    continue;
                                }
                                item.drawOnWindow(canvas);
                            }

                            canvas.restore();

                        }

                        break;
                    case ALL_ITEMS_CACHED:
                        // Everything is in the bitmap, so drawing it is the whole frame.
                        canvas.clipRect(drawingRect);
                        canvas.drawBitmap(cacheManager.cacheBitmap, null, cacheManager.cacheRect, null);
                        break;
                    case NONE:
                        // No usable cache: the background and every item are drawn live. A focused
                        // TextSticker gets its drawer background under it, as in the cached case.
                        backgroundImage.drawBackground(canvas);
                        canvas.save();
                        canvas.clipRect(drawingRect);
                        Log.d("ababa", "for mStickerItemList");
                        for (StickerItem item : stickerItemList) {
                            if (item == focusedItem && focusedItem instanceof TextSticker) {
                                focusedItem.drawer.drawBackground(canvas);
                            }
                            item.drawOnWindow(canvas);
                        }
                        canvas.restore();
                        break;
                }
            }

            // The watermark is drawn after all cached and live content, outside the list lock, and
            // updateWatermark runs first to make sure one exists.
            if (watermarkVisible) {
                updateWatermark();

                watermarkSticker.drawOnWindow(canvas);
                watermarkSticker.drawer.draw(canvas);
            }

            // Controls and guides are drawn only for a focused item that is not marked selected.
            // Selected items are also skipped by the touch hit test.
            if (focusedItem != null && !focusedItem.selected) {
                focusedItem.drawControls(canvas);

                // While dragging, a guide line is drawn for each drawing-rect edge within 5 px of
                // the rotated item's extent, and for each centre line the item's centre is within
                // 5 px of. Example: a rotated left extent of 102 against a rect left of 100
                // differs by 2, so the left edge is drawn.
                if (gestureState.dragMode == ControlPainter.DragMode.MOVING) {
                    RectF itemBounds = focusedItem.getBounds();
                    RectF viewBounds = gestureState.view.getDrawingRect();

                    // Calculate the four corners of the FocusedItem image
                    gestureState.cornerPoints[0] = itemBounds.left;
                    gestureState.cornerPoints[1] = itemBounds.top;
                    gestureState.cornerPoints[2] = itemBounds.right;
                    gestureState.cornerPoints[3] = itemBounds.top;
                    gestureState.cornerPoints[4] = itemBounds.right;
                    gestureState.cornerPoints[5] = itemBounds.bottom;
                    gestureState.cornerPoints[6] = itemBounds.left;
                    gestureState.cornerPoints[7] = itemBounds.bottom;

                    // Apply rotation to the four corners of the image
                    AffineTransform imageTransform = AffineTransform.rotationAbout(Math.toRadians(focusedItem.rotation), itemBounds.centerX(), itemBounds.centerY());
                    imageTransform.transformPoints(gestureState.cornerPoints, 0, gestureState.cornerPoints, 0, 4);

                    // Find the minimum and maximum values of the X and Y coordinates of the four corners after rotation
                    float imageMinX = Math.min(Math.min(gestureState.cornerPoints[0], gestureState.cornerPoints[2]), Math.min(gestureState.cornerPoints[4], gestureState.cornerPoints[6]));
                    float imageMaxX = Math.max(Math.max(gestureState.cornerPoints[0], gestureState.cornerPoints[2]), Math.max(gestureState.cornerPoints[4], gestureState.cornerPoints[6]));

                    if (Math.abs(viewBounds.left - imageMinX) <= 5) {
                        gestureState.borderPaint.setStrokeWidth(gestureState.handleRadius);
                        canvas.drawLine(viewBounds.left, viewBounds.top, viewBounds.left, viewBounds.bottom, gestureState.borderPaint);

                    }
                    if (Math.abs(viewBounds.right - imageMaxX) <= 5) {
                        gestureState.borderPaint.setStrokeWidth(gestureState.handleRadius);
                        canvas.drawLine(viewBounds.right, viewBounds.top, viewBounds.right, viewBounds.bottom, gestureState.borderPaint);
                    }

                    float imageMinY = Math.min(Math.min(gestureState.cornerPoints[1], gestureState.cornerPoints[3]), Math.min(gestureState.cornerPoints[5], gestureState.cornerPoints[7]));

                    if (Math.abs(viewBounds.top - imageMinY) <= 5) {
                        gestureState.borderPaint.setStrokeWidth(gestureState.handleRadius);
                        canvas.drawLine(viewBounds.left, viewBounds.top, viewBounds.right, viewBounds.top, gestureState.borderPaint);
                    }

                    float imageMaxY = Math.max(Math.max(gestureState.cornerPoints[1], gestureState.cornerPoints[3]), Math.max(gestureState.cornerPoints[5], gestureState.cornerPoints[7]));

                    if (Math.abs(viewBounds.bottom - imageMaxY) <= 5) {
                        gestureState.borderPaint.setStrokeWidth(gestureState.handleRadius);
                        canvas.drawLine(viewBounds.left, viewBounds.bottom, viewBounds.right, viewBounds.bottom, gestureState.borderPaint);
                    }
                    if (Math.abs((itemBounds.centerX()) - viewBounds.centerX()) <= 5) {
                        gestureState.borderPaint.setStrokeWidth(gestureState.handleRadius / 2);
                        canvas.drawLine(viewBounds.centerX(), viewBounds.top, viewBounds.centerX(), viewBounds.bottom, gestureState.borderPaint);
                    }
                    if (Math.abs((itemBounds.centerY()) - viewBounds.centerY()) <= 5) {
                        gestureState.borderPaint.setStrokeWidth(gestureState.handleRadius / 2);
                        canvas.drawLine(viewBounds.left, viewBounds.centerY(), viewBounds.right, viewBounds.centerY(), gestureState.borderPaint);
                    }
                }

                // While rotating, exact 90 or 270 degrees draws a vertical line through the item
                // centre. Angles truncating to a multiple of 45 draw the item's rotated horizontal
                // midline, extended across the drawing rect. Other angles draw nothing. The
                // 7-degree snapping in onTouchEvent makes exact values common.
                if (gestureState.dragMode == ControlPainter.DragMode.ROTATING) {
                    RectF itemBounds = focusedItem.getBounds();
                    RectF viewBounds = gestureState.view.getDrawingRect();
                    if (focusedItem.rotation == 90 || focusedItem.rotation == 270) {
                        canvas.drawLine(itemBounds.centerX(), viewBounds.top, itemBounds.centerX(), viewBounds.bottom, gestureState.handlePaint);
                    } else if ((int) focusedItem.rotation == 0 || (int) focusedItem.rotation == 45 || (int) focusedItem.rotation == 135 || (int) focusedItem.rotation == 180
                            || (int) focusedItem.rotation == 225 || (int) focusedItem.rotation == 315 || (int) focusedItem.rotation == 360) {
                        gestureState.edgePoints[0] = itemBounds.left;
                        gestureState.edgePoints[1] = (itemBounds.top + itemBounds.bottom) / 2;
                        gestureState.edgePoints[2] = itemBounds.right;
                        gestureState.edgePoints[3] = gestureState.edgePoints[1];
                        // Apply rotation to the two points representing the line before calculating.
                        AffineTransform transform = AffineTransform.rotationAbout(Math.toRadians(focusedItem.rotation), itemBounds.centerX(), itemBounds.centerY());
                        transform.transformPoints(gestureState.edgePoints, 0, gestureState.edgePoints, 0, 2);
                        // Draw the rotated line
                        canvas.drawLine(gestureState.edgePoints[0], gestureState.edgePoints[1], gestureState.edgePoints[2], gestureState.edgePoints[3], gestureState.handlePaint);
                        // Line through both points as a * x + b * y = c
                        gestureState.handle.solveX = gestureState.edgePoints[3] - gestureState.edgePoints[1];
                        gestureState.handle.slope = gestureState.edgePoints[0] - gestureState.edgePoints[2];
                        gestureState.handle.intercept = gestureState.handle.slope * gestureState.edgePoints[1] + gestureState.handle.solveX * gestureState.edgePoints[0];
                        // Calculate the intersection point of the rotated line with view boundaries
                        float y1 = gestureState.handle.solve(viewBounds.left);
                        float y2 = gestureState.handle.solve(viewBounds.right);

                        canvas.drawLine(viewBounds.left, y1, viewBounds.right, y2, gestureState.handlePaint);
                    }
                }
            }
        }
        canvas.restore();
    }

    /**
     * Records the new size, resets the zoom controller to the view's size with no pan or zoom, and
     * calls rescaleItems to move and scale items into the re-laid-out drawing rect.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        ScaleGestureHandler zoom = zoomController;
        zoom.viewWidth = zoom.view.getWidth();
        zoom.viewHeight = zoom.view.getHeight();
        zoom.imageWidth = zoom.viewWidth;
        zoom.imageHeight = zoom.viewHeight;
        // setTranslate replaces the whole matrix, so any previous pan and zoom are discarded.
        // postScale(1, 1) leaves it unchanged.
        zoom.matrix.setTranslate(0, 0);
        zoom.matrix.postScale(1, 1);
        zoom.maxTransX = zoom.viewWidth;
        zoom.maxTransY = zoom.viewHeight;
        zoom.viewWidth = zoom.view.getWidth();
        zoom.imageHeight = zoom.view.getHeight();

        rescaleItems();
    }

    /**
     * Every event is consumed. Handling runs in order: window pan and zoom, an early return while
     * pinch-zooming, the crop session, then gestures on the focused item.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Window pan and zoom are handled only when no crop session runs, nothing is focused and
        // getBackgroundImage().hasImage() is true. Otherwise firstPoint (-1,-1) marks that no pan
        // is in progress, which the MOVE branch checks.
        if ((cropWindow != null && cropWindow.cropEnabled) || getStickerItemFocused() != null || !getBackgroundImage().hasImage()) {
            zoomController.firstPoint.set(-1, -1);
        } else {
            // pan and zoom the whole window
            ScaleGestureHandler zoom = zoomController;
            // The scale detector sees every event whenever window zoom is allowed. Panning below
            // happens only when it is not scaling.
            zoom.scaleDetector.onTouchEvent(event);
            zoom.matrix.getValues(zoom.matrixValues);
            float transX = zoom.matrixValues[2];
            float transY = zoom.matrixValues[5];
            PointF touchPoint = new PointF(event.getX(), event.getY());
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    zoom.lastPoint.set(event.getX(), event.getY());
                    zoom.firstPoint.set(zoom.lastPoint);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Panning needs a recorded DOWN point and a zoom above the minimum. The
                    // translation is kept between -maxTrans and 0 on each axis. Example: transX
                    // -50 and dx +80 give newX 30 > 0, so dx becomes 50 and the pan stops at 0.
                    if (!zoom.scaling && zoom.firstPoint.x != -1 && zoom.firstPoint.y != -1) {
                        float scale = zoom.currentScale;
                        if (scale > zoom.minScale) {
                            float dx = touchPoint.x - zoom.lastPoint.x;
                            float dy = touchPoint.y - zoom.lastPoint.y;
                            float scaledWidth = Math.round(zoom.imageWidth * scale);
                            float scaledHeight = Math.round(zoom.imageHeight * zoom.currentScale);
                            // When the zoomed content is narrower than the view only vertical
                            // panning is allowed, and when it is shorter only horizontal.
                            if (scaledWidth < zoom.viewWidth) {
                                float newY = transY + dy;
                                if (newY > 0) {
                                    dy = -transY;
                                } else if (newY < -zoom.maxTransY) {
                                    // Clamping to the far limit: transY + maxTransY is the
                                    // overshoot, and moving by its negation lands exactly on
                                    // -maxTransY. Example: maxTransY 1000, transY -980 and dy -50
                                    // give -1030. The overshoot is 20, so dy becomes -20 and the
                                    // pan ends at -1000.
                                    transY += zoom.maxTransY;
                                    dy = -transY;
                                }
                                dx = 0;
                            } else if (scaledHeight < zoom.viewHeight) {
                                float newX = transX + dx;
                                if (newX > 0) {
                                    dx = -transX;
                                } else if (newX < -zoom.maxTransX) {
                                    transX += zoom.maxTransX;
                                    dx = -transX;
                                }
                                dy = 0;
                            } else {
                                float newX = transX + dx;
                                if (newX > 0) {
                                    dx = -transX;
                                } else if (newX < -zoom.maxTransX) {
                                    transX += zoom.maxTransX;
                                    dx = -transX;
                                }
                                float newY = transY + dy;
                                if (newY > 0) {
                                    dy = -transY;
                                } else if (newY < -zoom.maxTransY) {
                                    transY += zoom.maxTransY;
                                    dy = -transY;
                                }
                            }
                            zoom.matrix.postTranslate(dx, dy);
                            zoom.lastPoint.set(touchPoint.x, touchPoint.y);
                            zoom.view.invalidate();
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    zoom.scaling = false;
                    break;
            }
        }

        // While the window is being pinch-zoomed, crop handling and item gestures get no events.
        if (zoomController.scaling) {
            return true;
        }

        if (cropWindow != null && cropWindow.cropEnabled) {
            cropWindow.onCropTouch(event);
            return true;
        }

        Log.d("taih", "onTouchEvent touched 2  " + (event.getAction() & MotionEvent.ACTION_MASK));
        TouchState holder = this.touchState;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // The watermark sees every ACTION_DOWN, even when it is not focused, so its own
                // control can react.
                if (watermarkSticker != null) {
                    watermarkSticker.handleTouchEvent(event);
                }

                // MOVING is set on every down so drag guides appear. A later check here may change
                // it to ROTATING or NONE.
                gestureState.dragMode = ControlPainter.DragMode.MOVING;
                holder.pointerId = event.getPointerId(event.getActionIndex());
                holder.firstStart.x = event.getX(event.findPointerIndex(holder.pointerId));
                holder.firstStart.y = event.getY(event.findPointerIndex(holder.pointerId));

                // Without dragging, there is no hit test or focus change. A focused item that is
                // not selected just receives the event.
                if (!draggable) {
                    if (focusedItem == null || focusedItem.selected) {
                        return true;
                    }
                    focusedItem.handleTouchEvent(event);
                    return true;
                }
                holder.lastPoint.set(x, y);
                PointF tapPoint = new PointF(x, y);
                StickerItem sticker = null;
                synchronized (stickerItemList) {
                    // Walking from the end finds the topmost item first, because the list is
                    // sorted by ascending zIndex. Selected items cannot be hit.
                    for (int i = stickerItemList.size() - 1; i >= 0; --i) {
                        final StickerItem item = stickerItemList.get(i);
                        if (!item.selected && item.isTouchOnItem(tapPoint)) {
                            sticker = item;
                            break;
                        }
                    }
                }
                // A touch on empty space with nothing focused changes nothing.
                if (sticker == null && focusedItem == null) {
                    return true;
                }

                if (touchListener != null && sticker != null) {
                    ScreenStack screenStack = (ScreenStack) touchListener;
                }

                // Focus moves when a different item is hit, or is cleared when empty space is
                // touched, compared by label. This happens only while items are selectable.
                if (focusedItem == null || sticker == null || !focusedItem.label.equals(sticker.label)) {
                    if (itemSelectable) {
                        focusStickerItem(sticker);
                    }
                }
                // The newly focused item gets the down event. The handle checks then run in order
                // and later ones win, so a touch on both the control and the width handle ends in
                // EXPANDING_WIDTH. With no handle hit, the mode stays NONE until the finger passes
                // the drag threshold.
                if (focusedItem != null && !focusedItem.selected) {
                    focusedItem.handleTouchEvent(event);

                    holder.point.x = x;
                    holder.point.y = y;
                    if (focusedItem.isTouchOnControl(holder.point)) {
                        holder.twoPointers = false;
                        holder.mode = TouchMode.SCALING;
                        gestureState.dragMode = ControlPainter.DragMode.ROTATING;
                    }

                    StickerItem widthItem = focusedItem;
                    boolean onWidthHandle;
                    if (widthItem.drawer.rightHandle == null) {
                        onWidthHandle = false;
                    } else {
                        // The touch is rotated by -rotation around the zoomed bounds centre, so
                        // the handle test in hitTester works in the item's unrotated frame.
                        PointF touch = new PointF(holder.point.x, holder.point.y);
                        RectF mappedBounds = new RectF();
                        widthItem.view.getZoomMatrix().mapRect(mappedBounds, widthItem.bounds);
                        float[] pts = {touch.x, touch.y};
                        AffineTransform.rotationAbout(Math.toRadians(-widthItem.rotation), mappedBounds.centerX(), mappedBounds.centerY()).transformPoints(pts, 0, pts, 0, 1);
                        touch.set(pts[0], pts[1]);
                        onWidthHandle = widthItem.hitTester.hitMiddleRight(touch.x, touch.y);
                    }
                    if (onWidthHandle) {
                        holder.twoPointers = false;
                        holder.mode = TouchMode.EXPANDING_WIDTH;
                        gestureState.dragMode = ControlPainter.DragMode.NONE;
                    }

                    StickerItem heightItem = focusedItem;
                    boolean onHeightHandle;
                    if (heightItem.drawer.bottomHandle == null) {
                        onHeightHandle = false;
                    } else {
                        PointF touch = new PointF(holder.point.x, holder.point.y);
                        RectF mappedBounds = new RectF();
                        heightItem.view.getZoomMatrix().mapRect(mappedBounds, heightItem.bounds);
                        float[] pts = {touch.x, touch.y};
                        AffineTransform.rotationAbout(Math.toRadians(-heightItem.rotation), mappedBounds.centerX(), mappedBounds.centerY()).transformPoints(pts, 0, pts, 0, 1);
                        touch.set(pts[0], pts[1]);
                        onHeightHandle = heightItem.hitTester.hitMiddleBottom(touch.x, touch.y);
                    }
                    if (onHeightHandle) {
                        holder.twoPointers = false;
                        holder.mode = TouchMode.EXPANDING_HEIGHT;
                        gestureState.dragMode = ControlPainter.DragMode.NONE;
                    }

                    // Scale and rotation are captured here. Both gesture types measure against
                    // these starting values, and the pivot is the item centre mapped through the
                    // zoom into screen space for single-finger rotation.
                    holder.scaleStart = focusedItem.scale;
                    holder.rotationStart = focusedItem.rotation;
                    RectF itemRect = new RectF();
                    getZoomMatrix().mapRect(itemRect, focusedItem.bounds);
                    holder.pivot.set((itemRect.centerX()), (itemRect.centerY()));
                }

                invalidate();
                return true;
            }
            // After the item gets the up event, an opacity screen on top of the stack is synced:
            // the focused item's alpha goes to its slider and to the screen's current item.
            // touchListener must be a ScreenStack. secondPointerId is not cleared here.
            case MotionEvent.ACTION_UP: {
                gestureState.dragMode = ControlPainter.DragMode.NONE;
                invalidate();
                if (focusedItem != null) {
                    focusedItem.handleTouchEvent(event);
                    if (touchListener != null) {
                        StickerItem movedItem = focusedItem;
                        ScreenStack screenStack = (ScreenStack) touchListener;
                        if (screenStack.top() instanceof OpacityDecorFragment) {
                            OpacityDecorFragment opacityScreen = (OpacityDecorFragment) screenStack.top();
                            int value = ((sticker.api.StickerItem) movedItem).getAlpha();
                            opacityScreen.opacityBar.setCurrentValue(value);
                            opacityScreen.currentItem.setAlpha(value);
                        }
                    }
                }
                holder.mode = TouchMode.NONE;
                holder.twoPointers = false;
                holder.pointerId = -1;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // After UP or CANCEL cleared the pointer ids, further moves are ignored.
                if (holder.pointerId == -1 && holder.secondPointerId == -1) {
                    return true;
                }

                if (!draggable) {
                    if (focusedItem == null) {
                        return true;
                    }
                    focusedItem.handleTouchEvent(event);
                    return true;
                }

                holder.firstCurrent.set(x, y);
                if (focusedItem == null || focusedItem.selected) {
                    return true;
                }
                focusedItem.handleTouchEvent(event);
                // Deltas are truncated to whole pixels, so sub-pixel motion adds nothing to a
                // drag.
                int diffX = (int) (x - holder.lastPoint.x);
                int diffY = (int) (y - holder.lastPoint.y);

                // The previous and current touch points are rotated by minus the item's rotation
                // around its bounds centre. Their difference is then the motion along the item's
                // own width and height axes, which the resize cases use.
                float[] before = new float[2];
                float[] after = new float[2];
                before[0] = holder.lastPoint.x;
                before[1] = holder.lastPoint.y;
                after[0] = x;
                after[1] = y;

                float centerP_X = focusedItem.bounds.centerX();
                float centerP_Y = focusedItem.bounds.centerY();

                AffineTransform
                        g = AffineTransform.rotationAbout(Math.toRadians(-focusedItem.rotation), centerP_X, centerP_Y);
                g.transformPoints(before, 0, before, 0, 1);

                AffineTransform
                        a = AffineTransform.rotationAbout(Math.toRadians(-focusedItem.rotation), centerP_X, centerP_Y);
                a.transformPoints(after, 0, after, 0, 1);

                switch (holder.mode) {
                    // Width resizing applies only to a TextSticker. The right edge moves by the
                    // delta along the item's own x axis.
                    case EXPANDING_WIDTH: {
                        Log.d("taih", " onTouchEvent EXPANDING_WIDTH deltaX " + (after[0] - before[0]) + " deltaY " + (after[1] - before[1]));

                        if (focusedItem instanceof TextSticker) {
                            TextSticker textSticker = (TextSticker) focusedItem;
                            float sign = after[0] - before[0];
                            // Shrinking stops once the width is already below minWidth. The check
                            // runs before the change, so one step can take the width a little
                            // under it. Only the right edge moves, and layout.updateLayout() reflows the
                            // text into the new box.
                            if (!(sign < 0 && textSticker.bounds.width() < textSticker.minWidth)) {
                                RectF r1 = textSticker.bounds;
                                r1.right += sign;
                                textSticker.bounds = r1;
                                textSticker.layout.updateLayout();
                                StickerWindowViewImpl previousWindow = textSticker.view;
                                if (previousWindow != null) {
                                    previousWindow.invalidateCache(ChangeSource.STICKER_ITEM);
                                }
                            }
                        }
                        break;
                    }
                    case EXPANDING_HEIGHT: {
                        Log.d("taih", " onTouchEvent EXPANDING_HEIGHT deltaX " + (after[0] - before[0]) + " deltaY " + (after[1] - before[1]));

                        if (focusedItem instanceof TextSticker) {
                            TextSticker textSticker = (TextSticker) focusedItem;
                            float sign = after[1] - before[1];
                            // The same rule as for width, using minHeight and the bottom edge.
                            if (!(sign < 0 && textSticker.bounds.height() < textSticker.minHeight)) {
                                RectF r1 = textSticker.bounds;
                                r1.bottom += sign;
                                textSticker.bounds = r1;
                                textSticker.layout.updateLayout();
                                StickerWindowViewImpl previousWindow = textSticker.view;
                                if (previousWindow != null) {
                                    previousWindow.invalidateCache(ChangeSource.STICKER_ITEM);
                                }
                            }
                        }
                        break;
                    }
                    // The below-focus cache request is skipped after the first move, since the
                    // focused item is unchanged. Screen deltas are divided by the zoom to get
                    // content units; example: zoom 2 and diffX 20 move the item 10 units. An axis
                    // is frozen when the move would put the centre outside the drawing rect.
                    case DRAGGING: {
                        cacheManager.requestCache(CacheScope.ALL_ITEM_ARE_BELOW_STICKER_FOCUSED_CACHED);

                        float centerX = focusedItem.bounds.centerX() + (diffX / getZoomValue());
                        float centerY = focusedItem.bounds.centerY() + (diffY / getZoomValue());

                        int moveX = centerX < drawingRect.left || centerX > drawingRect.right ? 0 : diffX;
                        int moveY = centerY < drawingRect.top || centerY > drawingRect.bottom ? 0 : diffY;

                        StickerItem item = focusedItem;
                        float transX = (moveX / getZoomValue());
                        float transY = (moveY / getZoomValue());

                        RectF finalBounds = new RectF(item.getBounds());
                        finalBounds.offset(transX, transY);

                        // The proposed bounds are rotated to find the extent the item really
                        // covers. An edge within 3 dp of a drawing-rect edge is pulled onto it;
                        // example: at density 3 the threshold is 9 px, so a left extent of 106
                        // against 100 adds -6. Centre snapping runs last and sets the offset
                        // outright, so it overrides edge snapping on that axis.
                        float[] fourPoint = new float[8];
                        fourPoint[0] = finalBounds.left;
                        fourPoint[1] = finalBounds.top;

                        fourPoint[2] = finalBounds.right;
                        fourPoint[3] = finalBounds.top;

                        fourPoint[4] = finalBounds.right;
                        fourPoint[5] = finalBounds.bottom;

                        fourPoint[6] = finalBounds.left;
                        fourPoint[7] = finalBounds.bottom;

                        AffineTransform
                                rotateTransform = AffineTransform.rotationAbout(Math.toRadians(item.rotation), finalBounds.centerX(), finalBounds.centerY());
                        rotateTransform.transformPoints(fourPoint, 0, fourPoint, 0, 4);

                        // Find the minimum and maximum values of the X and Y coordinates of the four corners after rotation
                        float imageMinX = Math.min(Math.min(fourPoint[0], fourPoint[2]), Math.min(fourPoint[4], fourPoint[6]));
                        float imageMaxX = Math.max(Math.max(fourPoint[0], fourPoint[2]), Math.max(fourPoint[4], fourPoint[6]));

                        // snap to the edges and center of the drawing rect
                        float threshold = BitmapUtils.dpToPx(3, getContext());
                        if (Math.abs(drawingRect.left - imageMinX) <= threshold) {
                            transX += drawingRect.left - imageMinX;
                        }
                        if (Math.abs(drawingRect.right - imageMaxX) <= threshold) {
                            transX += drawingRect.right - imageMaxX;
                        }

                        float imageMinY = Math.min(Math.min(fourPoint[1], fourPoint[3]), Math.min(fourPoint[5], fourPoint[7]));
                        if (Math.abs(drawingRect.top - imageMinY) <= threshold) {
                            transY += drawingRect.top - imageMinY;
                        }

                        float imageMaxY = Math.max(Math.max(fourPoint[1], fourPoint[3]), Math.max(fourPoint[5], fourPoint[7]));
                        if (Math.abs(drawingRect.bottom - imageMaxY) <= threshold) {
                            transY += drawingRect.bottom - imageMaxY;
                        }

                        if (Math.abs(finalBounds.centerX() - drawingRect.centerX()) <= threshold) {
                            transX = drawingRect.centerX() - item.getBounds().centerX();
                        }

                        if (Math.abs(finalBounds.centerY() - drawingRect.centerY()) <= threshold) {
                            transY = drawingRect.centerY() - item.getBounds().centerY();
                        }

                        item.translate(transX, transY);

                        invalidate();
                        break;
                    }
                    // Two fingers rotate by the change in the angle of the line between them. One
                    // finger on the control rotates around the pivot. Both scale by the change in
                    // distance.
                    case SCALING: {
                        // Current positions are re-read by pointer id. A two-finger gesture whose
                        // second id was cleared stops here.
                        if (holder.pointerId != -1 && holder.secondPointerId != -1) {
                            holder.firstCurrent.x = event.getX(event.findPointerIndex(holder.pointerId));
                            holder.firstCurrent.y = event.getY(event.findPointerIndex(holder.pointerId));
                            holder.secondCurrent.x = event.getX(event.findPointerIndex(holder.secondPointerId));
                            holder.secondCurrent.y = event.getY(event.findPointerIndex(holder.secondPointerId));
                        } else if (holder.twoPointers) {
                            return true;
                        }

                        float degrees;
                        if (holder.twoPointers) {
                            float deltaX = holder.secondStart.x - holder.firstStart.x;

                            // A vertical finger line at the start or now keeps the start rotation.
                            // Otherwise the angle difference is folded into -180..180 and
                            // subtracted. Example: fingers level at the start and at 30 degrees
                            // now give angle -30, so the rotation grows by 30.
                            if (deltaX != 0 && holder.secondCurrent.x - holder.firstCurrent.x != 0) {
                                float angle1 = (float) Math.atan2(holder.secondStart.y - holder.firstStart.y, deltaX);
                                float angle2 = (float) Math.atan2(holder.secondCurrent.y - holder.firstCurrent.y, holder.secondCurrent.x - holder.firstCurrent.x);

                                float angle = (float) Math.toDegrees(angle1 - angle2) % 360;
                                if (angle < -180f) {
                                    angle += 360f;
                                }
                                if (angle > 180f) {
                                    angle -= 360f;
                                }
                                degrees = holder.rotationStart - angle;
                            } else {
                                degrees = holder.rotationStart;
                            }
                        } else {

                            // Only the start offset is checked for a zero x distance. The angle
                            // swept around the pivot is made non-negative. Example: a finger going
                            // from 0 to -10 degrees gives 350, which the modulo and snap below
                            // then treat.
                            double deltaX = holder.firstStart.x - holder.pivot.x;
                            double deltaY = holder.firstStart.y - holder.pivot.y;

                            if (deltaX != 0) {
                                double angle1 = Math.atan2(deltaY, deltaX);

                                double deltaX2 = holder.firstCurrent.x - holder.pivot.x;
                                double deltaY2 = holder.firstCurrent.y - holder.pivot.y;

                                double angle2 = Math.atan2(deltaY2, deltaX2);

                                double angle = Math.toDegrees(angle2 - angle1);

                                if (angle < 0) {
                                    angle = (angle + 360.0);
                                }

                                degrees = (float) (holder.rotationStart + angle);
                            } else {
                                degrees = holder.rotationStart;
                            }
                        }

                        // The ratio is the relative change in distance. Example: 100 px growing to
                        // 150 px gives 0.5, so with scaleStart 2 the new scale is 3, before
                        // clamping to the item's min and max.
                        double startDistance;
                        double currentDistance;
                        float scaleRatio;
                        if (holder.twoPointers) {
                            startDistance = holder.distance(holder.firstStart, holder.secondStart);
                            currentDistance = holder.distance(holder.firstCurrent, holder.secondCurrent);
                        } else {
                            startDistance = holder.distance(holder.firstStart, holder.pivot);
                            currentDistance = holder.distance(holder.firstCurrent, holder.pivot);
                        }
                        if (startDistance != 0) {
                            scaleRatio = (float) ((currentDistance - startDistance) / startDistance);
                        } else {
                            scaleRatio = 0;
                        }

                        float scaleDelta = scaleRatio * holder.scaleStart;

                        // Java's % keeps the sign, so -30 stays -30. The snap table below covers 0
                        // to 360, and each value within 7 degrees of a multiple of 45 is set to
                        // it; example: 50 becomes 45 and 356 becomes 0.
                        degrees %= 360;

                        // snap to multiples of 45 degrees
                        if (Math.abs(degrees - 0) < 7) {
                            degrees = 0;
                        }
                        if (Math.abs(degrees - 45) < 7) {
                            degrees = 45;
                        }
                        if (Math.abs(degrees - 90) < 7) {
                            degrees = 90;
                        }
                        if (Math.abs(degrees - 135) < 7) {
                            degrees = 135;
                        }
                        if (Math.abs(degrees - 180) < 7) {
                            degrees = 180;
                        }
                        if (Math.abs(degrees - 225) < 7) {
                            degrees = 225;
                        }
                        if (Math.abs(degrees - 270) < 7) {
                            degrees = 270;
                        }
                        if (Math.abs(degrees - 315) < 7) {
                            degrees = 315;
                        }
                        if (Math.abs(degrees - 360) < 7) {
                            degrees = 0;
                        }

                        StickerItem item = focusedItem;
                        item.rotation = degrees;

                        float newScale = holder.scaleStart + scaleDelta;
                        float minScale = item.minScale;
                        if (newScale < minScale) {
                            newScale = minScale;
                        }

                        float maxScale = item.maxScale;
                        if (newScale > maxScale) {
                            newScale = maxScale;
                        }

                        item.scale = newScale;
                        holder.lastPoint.set(-1, -1);
                        invalidate();
                        break;
                    }
                    // NONE turns into DRAGGING only when the finger is more than 25 px from
                    // lastPoint on some axis. Returning early skips the lastPoint update, so the
                    // distance counts from the down point. The move that crosses the threshold
                    // does not move the item, and the next one does.
                    default: {
                        if (holder.lastPoint.x == -1 && holder.lastPoint.y == -1
                                || Math.abs(diffX) <= 25 && Math.abs(diffY) <= 25) {
                            return true;
                        }
                        holder.mode = TouchMode.DRAGGING;
                        break;
                    }
                }
                holder.lastPoint.set(x, y);
                return true;
            }
            // Clearing both pointer ids makes later moves return immediately until the next down.
            case MotionEvent.ACTION_CANCEL: {
                holder.pointerId = -1;
                holder.secondPointerId = -1;
                gestureState.dragMode = ControlPainter.DragMode.NONE;
                Log.d("taih", " onTouchEvent  setMode Node");
                invalidate();
                return true;
            }
            // Lifting any extra finger ends the gesture. The remaining finger must travel past the
            // drag threshold again before the item moves.
            case MotionEvent.ACTION_POINTER_UP: {
                holder.secondPointerId = -1;
                holder.mode = TouchMode.NONE;
                holder.twoPointers = false;
                return true;
            }
            // A second finger switches to two-finger rotate and scale. scaleStart, rotationStart
            // and firstStart still come from the first finger's ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_DOWN: {
                holder.secondPointerId = event.getPointerId(event.getActionIndex());

                holder.secondStart.x = event.getX(event.findPointerIndex(holder.secondPointerId));
                holder.secondStart.y = event.getY(event.findPointerIndex(holder.secondPointerId));
                holder.twoPointers = true;
                holder.mode = TouchMode.SCALING;
                gestureState.dragMode = ControlPainter.DragMode.ROTATING;

                invalidate();
                return true;
            }
        }
        return true;
    }

    /**
     * Returns the live field. layoutDrawingRect replaces it, so a reference held by a caller stops
     * tracking after the next layout.
     */
    public RectF getDrawingRect() {
        return drawingRect;
    }

    /**
     * Resets every background edit to defaults for the new source, then reloads the bitmap. The
     * drawing rect is laid out from the reloaded bitmap before a stickers-only cache is requested.
     * The watermark is removed, so onDraw re-adds a fresh one if it is visible.
     */
    public void setBackgroundImage(ImageSource itemSource) {
        BackgroundImageImpl bgImage = backgroundImage;
        bgImage.backgroundColor = 0;
        bgImage.processedBitmap = null;
        bgImage.imageSource = itemSource;
        bgImage.effectChain.effects.clear();
        bgImage.rotation = 0;
        bgImage.flipState = BackgroundImageImpl.FlipState.STATE1;
        bgImage.blackWhiteType = BackgroundImage.BlackWhiteType.NONE;
        bgImage.filterType = FilterType.NONE;
        bgImage.offsetX = 0;
        bgImage.offsetY = 100;
        bgImage.verticalSkew = 0;
        bgImage.horizontalSkew = 0;
        bgImage.zoom = 1;
        bgImage.backgroundColor = 0;
        bgImage.verticalSkewEffect = null;
        bgImage.horizontalSkewEffect = null;
        bgImage.reloadBitmap();
        bgImage.stickerView.invalidateCache(ChangeSource.BG_IMAGE);
        layoutDrawingRect();
        cacheManager.requestCache(CacheScope.ALL_STICKERS_CACHED);
        removeWatermark();
        invalidate();
    }

    public BackgroundImage getBackgroundImage() {
        return backgroundImage;
    }

    public RectF getStickerDrawingRect() {
        return getDrawingRect();
    }

    /**
     * A new list in z order without the watermark, so callers only see user items.
     */
    public List<Sticker> getListStickerItem() {
        ArrayList<Sticker> result = new ArrayList<>();
        for (StickerItem item : stickerItemList) {
            if (item instanceof WatermarkSticker) {
                continue;
            }
            result.add(item);
        }
        return result;
    }

    public Sticker getStickerItemFocused() {
        return focusedItem;
    }

    public float getStickerViewPaddingBottom() {
        return stickerViewPadding.c;
    }

    public float getStickerViewPaddingLeft() {
        return stickerViewPadding.b;
    }

    public float getStickerViewPaddingRight() {
        return stickerViewPadding.d;
    }

    public float getStickerViewPaddingTop() {
        return stickerViewPadding.a;
    }

    public float getWindowScaleX() {
        return windowScaleX;
    }

    public float getWindowScaleY() {
        return windowScaleY;
    }

    /**
     * True only for a visible view with a zero width or height. An INVISIBLE or GONE view counts
     * as laid out.
     */
    public boolean isNotLaidOut() {
        return getVisibility() != View.INVISIBLE && getVisibility() != View.GONE && (getWidth() == 0 || getHeight() == 0);
    }

    /**
     * While exportBitmap runs, invalidation requests from item changes are dropped. postInvalidate
     * is not overridden.
     */
    @Override
    public void invalidate() {
        if (!isExporting) {
            super.invalidate();
        }
    }

    /**
     * Each item draws itself into bounds the size of the bitmap, in list order, so later items
     * cover earlier ones. The bitmap is changed in place and returned. A Canvas needs a mutable
     * bitmap.
     */
    public final Bitmap drawStickersOnto(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        RectF bounds = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        Canvas canvas = new Canvas(bitmap);
        for (StickerItem item : stickerItemList) {
            item.drawContent(bounds, canvas);
        }
        return bitmap;
    }

    /**
     * One HandlerThread runs every cache pass in turn on its looper. It is started on first use
     * and again after quitBackgroundThread cleared the handler.
     */
    public Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread handlerThread = new HandlerThread(getClass().getSimpleName() + " background thread");
            handlerThread.start();
            backgroundHandler = new Handler(handlerThread.getLooper());
        }
        return backgroundHandler;
    }

    // Field names are the keys of the saved JSON state.
    public static class SavedState {
        /**
         * Keys as exportState writes them: a drawing rect, b padding, c draggable, d and e window
         * scales, f z-order counter, g id counter, h and i zoom scales, j watermark flag, k
         * background JSON, l height, m width, n selectable, o aspect, p item states and q item
         * class names.
         */
        public RectF a;
        public TransformValues b;
        public boolean c;
        public float d = 1, e = 1;
        public int f = 0, g = 0;
        public float h, i;
        public boolean j;
        public String k;
        public List<String> p = new ArrayList<>();
        public List<String> q = new ArrayList<>();
        public int l, m;
        public boolean n;
        public float o;
    }

    /**
     * An item change rebuilds the below-focus cache, which requestCache skips when it already
     * holds for the same focused item; that item is drawn live anyway. A background change only
     * switches to live drawing.
     */
    public void invalidateCache(ChangeSource source) {
        if (source == ChangeSource.STICKER_ITEM) {
            cacheManager.requestCache(CacheScope.ALL_ITEM_ARE_BELOW_STICKER_FOCUSED_CACHED);
        }
        if (source == ChangeSource.BG_IMAGE) {
            cacheManager.requestCache(CacheScope.NONE);
        }
        invalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        quitBackgroundThread();
        super.onDetachedFromWindow();
    }

    /**
     * The handler field is read and cleared only on the main thread, and calls from other threads
     * re-post themselves there. quitSafely lets messages that are already due finish; the older
     * quit drops all pending messages.
     */
    public void quitBackgroundThread() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (backgroundHandler != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    backgroundHandler.getLooper().quitSafely();
                } else {
                    backgroundHandler.getLooper().quit();
                }
                backgroundHandler = null;
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    quitBackgroundThread();
                }
            });
        }
    }

    /**
     * An aspect of -1 makes layoutDrawingRect fill the whole padded area.
     */
    public void setBackgroundImageColor(int color) {
        setBackgroundColorInternal(color, -1);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setItemSelectable(boolean selectable) {
        itemSelectable = selectable;
    }

    /**
     * Takes the first watermark out of the list and drops the cache so the next draw is live. If
     * watermarkVisible is still true, onDraw's updateWatermark adds a new one.
     */
    public void removeWatermark() {
        watermarkSticker = null;
        for (StickerItem item : stickerItemList) {
            if (item instanceof WatermarkSticker) {
                watermarkSticker = (WatermarkSticker) item;
                break;
            }
        }
        if (watermarkSticker != null) {
            Log.d("taihhhh", "mStickerItemList is removing ");

            synchronized (stickerItemList) {
                stickerItemList.remove(watermarkSticker);
            }
            Log.d("abba", "removeWatermark: mStickerListSize = " + stickerItemList.size());

            watermarkSticker = null;
        }
        cacheManager.requestCache(CacheScope.NONE);
    }

    public void setStickerItemFocusable(boolean focusable) {
        this.stickerItemFocusable = focusable;
    }

    /**
     * After rescaling, the watermark is removed and re-added when visible, so a new instance is
     * created for the new drawing rect.
     */
    public void setStickerViewPadding(TransformValues stickerViewPadding1) {
        this.stickerViewPadding = stickerViewPadding1;

        rescaleItems();
        removeWatermark();
        updateWatermark();
        invalidate();
    }

    /**
     * An unchanged value returns early, avoiding a re-layout, a rescale of every item and a
     * watermark rebuild. The other padding setters follow the same pattern.
     */
    public void setStickerViewPaddingBottom(float stickerViewPaddingBottom) {
        if (stickerViewPadding.c == stickerViewPaddingBottom) {
            return;
        }
        stickerViewPadding.c = stickerViewPaddingBottom;

        rescaleItems();
        removeWatermark();
        updateWatermark();
        invalidate();
    }

    public void setStickerViewPaddingLeft(float stickerViewPaddingLeft) {
        if (stickerViewPadding.b == stickerViewPaddingLeft) {
            return;
        }
        stickerViewPadding.b = stickerViewPaddingLeft;

        rescaleItems();
        removeWatermark();
        updateWatermark();
        invalidate();
    }

    public void setStickerViewPaddingRight(float stickerViewPaddingRight) {
        if (stickerViewPadding.d == stickerViewPaddingRight) {
            return;
        }
        stickerViewPadding.d = stickerViewPaddingRight;

        rescaleItems();
        removeWatermark();
        updateWatermark();
        invalidate();
    }

    public void setStickerViewPaddingTop(float stickerViewPaddingTop) {
        if (stickerViewPadding.a == stickerViewPaddingTop) {
            return;
        }
        stickerViewPadding.a = stickerViewPaddingTop;

        rescaleItems();
        removeWatermark();
        updateWatermark();
        invalidate();
    }

    /**
     * Turning the watermark on adds nothing here; the next onDraw calls updateWatermark, which
     * creates it. Turning it off removes it at once.
     */
    public void setWatermarkVisible(boolean visible) {
        if (watermarkVisible != visible) {
            this.watermarkVisible = visible;
            if (!visible) {
                removeWatermark();
            }
            invalidate();
        }
    }

    public float getImageAspect() {
        return imageAspect;
    }

    /**
     * A quality is offered when its estimated ARGB_8888 size, 4 bytes per pixel, is below half of
     * maxMemory. Example: a 512 MiB limit gives 268,435,456 bytes, and a square 8000 export needs
     * 256,000,000, so it is listed.
     */
    public List<Quality> getListSupportExportSize() {
        List<Quality> listSizes = new ArrayList<>();
        long availableMem = Runtime.getRuntime().maxMemory() / 2;
        Quality[] requestQualities = Quality.values();
        if (imageAspect <= 0) {
            return listSizes;
        }
        // estimated ARGB_8888 memory of each export size
        if (imageAspect < 1) {
            for (Quality quality : requestQualities) {
                float mem;
                switch (quality) {
                    case ORIGINAL:
                        // ORIGINAL uses the drawing rect, or the source pixel size when
                        // hasImage(). Null pixels count as 0 bytes, so that quality is then
                        // always offered.
                        if (!getBackgroundImage().hasImage()) {
                            float width = getDrawingRect().width();
                            mem = getDrawingRect().height() * width * 4;
                        } else {
                            final int[] oriPixels = getBackgroundImage().getSource().getDimensions();
                            mem = oriPixels != null ? oriPixels[0] * oriPixels[1] * 4 : 0;
                        }
                        break;
                    case SD:
                        // In portrait the longest side is the height, so width = aspect * size.
                        // Example: aspect 0.75 at HD is 0.75 * 1080 * 1080 * 4 = 3,499,200
                        // bytes.
                        mem = imageAspect * 480 * 480 * 4;
                        break;
                    case HQ:
                        mem = imageAspect * 720 * 720 * 4;
                        break;
                    case HD:
                        mem = imageAspect * 1080 * 1080 * 4;
                        break;
                    case FULL_HD:
                        mem = imageAspect * 1920 * 1920 * 4;
                        break;
                    case SIZE_4000K:
                        mem = imageAspect * 4000 * 4000 * 4;
                        break;
                    case SIZE_8000K:
                        mem = imageAspect * 8000 * 8000 * 4;
                        break;
                    default:
                        mem = 0;
                        break;
                }
                // The float estimate is cast to int before the comparison, and Java saturates
                // casts above Integer.MAX_VALUE at that value.
                if ((int) mem < availableMem) {
                    listSizes.add(quality);
                }
            }
        } else {
            for (Quality quality : requestQualities) {
                float mem;
                switch (quality) {
                    case ORIGINAL:
                        if (!getBackgroundImage().hasImage()) {
                            float width = getDrawingRect().width();
                            mem = getDrawingRect().height() * width * 4;
                        } else {
                            final int[] oriPixels = getBackgroundImage().getSource().getDimensions();
                            mem = oriPixels != null ? oriPixels[0] * oriPixels[1] * 4 : 0;
                        }
                        break;
                    case SD:
                        // In landscape or square, height = size / aspect. Example: aspect 1.5 at
                        // HD is 720 * 1080 * 4 = 3,110,400 bytes.
                        mem = 480 / imageAspect * 480 * 4;
                        break;
                    case HQ:
                        mem = 720 / imageAspect * 720 * 4;
                        break;
                    case HD:
                        mem = 1080 / imageAspect * 1080 * 4;
                        break;
                    case FULL_HD:
                        mem = 1920 / imageAspect * 1920 * 4;
                        break;
                    case SIZE_4000K:
                        mem = 4000 / imageAspect * 4000 * 4;
                        break;
                    case SIZE_8000K:
                        mem = 8000 / imageAspect * 8000 * 4;
                        break;
                    default:
                        mem = 0;
                        break;
                }
                if ((int) mem < availableMem) {
                    listSizes.add(quality);
                }
            }
        }
        return listSizes;
    }

    /**
     * Pointer ids of -1 mean no pointer. The start points come from ACTION_DOWN and
     * ACTION_POINTER_DOWN, and the current points are updated during moves.
     */
    public class TouchState {
        public PointF lastPoint = new PointF();
        public PointF firstStart, secondStart;
        public PointF firstCurrent, secondCurrent;
        public PointF point, pivot; // pivot is only used with one pointer.
        public float scaleStart, rotationStart;
        public TouchMode mode = TouchMode.NONE;
        public boolean twoPointers = false;
        public int pointerId, secondPointerId;

        TouchState() {
            firstStart = new PointF();
            secondStart = new PointF();
            firstCurrent = new PointF();
            secondCurrent = new PointF();
            point = new PointF();
            pivot = new PointF();
            pointerId = -1;
            secondPointerId = -1;
        }

        /**
         * Straight-line distance between two points, used for the pinch ratio and the distance
         * from the pivot.
         */
        public final double distance(PointF moveTowardA, PointF moveTowardB) {
            return Math.sqrt(Math.pow(moveTowardA.x - moveTowardB.x, 2) +
                    Math.pow(moveTowardA.y - moveTowardB.y, 2));
        }

    }

    /**
     * Runs a crop session on this view. The Cropper is created with this view as its host. While
     * cropEnabled is set, onDraw shows the crop UI, and confirmCrop turns the window into a
     * background effect.
     */
    public class CropTouchHandler implements TouchHandler {
        public boolean cropEnabled = false;
        public Cropper cropper;

        public CropTouchHandler() {
            cropper = new Cropper(StickerWindowViewImpl.this, null);
        }

        /**
         * Acts only while the view is enabled and laid out. DOWN picks a handle, MOVE reshapes the
         * crop rect through it, and UP or CANCEL releases it. getAction is not masked, so pointer
         * events fall to the default branch and return false, as does any event while the host
         * view is disabled.
         */
        public boolean onCropTouch(MotionEvent event) {
            boolean enabled = isEnabled();
            boolean consumed = false;
            if (enabled && getWidth() != 0 && getHeight() != 0) {
                Cropper cropView = cropper;
                if (cropView != null) {
                    CropHandle.Type handleType = CropHandle.Type.CENTER;
                    if (cropView.hostView.isEnabled()) {
                        if (cropView.multiTouchEnabled) {
                            cropView.scaleDetector.onTouchEvent(event);
                        }
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                float x = event.getX();
                                float y = event.getY();
                                CropGeometry geometry = cropView.geometry;
                                float radius = cropView.touchRadius;
                                // The oval's box is split into a 6x6 grid. The outer ring picks
                                // edge or corner handles and the inner 4x4 block keeps CENTER,
                                // which moves the rect. Example: a 600-wide box at 0 has 100 px
                                // cells, so (50, 50) is TOP_LEFT and (300, 300) is CENTER.
                                if (cropView.cropShape == Cropper.CropShape.OVAL) {
                                    // the oval is split into a 6x6 grid of touch zones
                                    float cellWidth = geometry.rect.width() / 6;
                                    float left = geometry.rect.left;
                                    float rightBoundary = cellWidth * 5 + left;
                                    float cellHeight = geometry.rect.height() / 6;
                                    float top = geometry.rect.top;
                                    float topBoundary = top + cellHeight;
                                    float bottomBoundary = cellHeight * 5 + top;
                                    if (x < left + cellWidth) {
                                        if (y < topBoundary) {
                                            handleType = CropHandle.Type.TOP_LEFT;
                                        } else if (y < bottomBoundary) {
                                            handleType = CropHandle.Type.LEFT;
                                        } else {
                                            handleType = CropHandle.Type.BOTTOM_LEFT;
                                        }
                                    } else if (x < rightBoundary) {
                                        if (y < topBoundary) {
                                            handleType = CropHandle.Type.TOP;
                                        } else if (!(y < bottomBoundary)) {
                                            handleType = CropHandle.Type.BOTTOM;
                                        }
                                    } else if (y < topBoundary) {
                                        handleType = CropHandle.Type.TOP_RIGHT;
                                    } else if (y < bottomBoundary) {
                                        handleType = CropHandle.Type.RIGHT;
                                    } else {
                                        handleType = CropHandle.Type.BOTTOM_RIGHT;
                                    }
                                } else {
                                    // Corners win first. A touch inside the centre zone without
                                    // guidelines moves the rect. Otherwise edges are tested; a
                                    // touch that matches no edge moves the rect only if it is in
                                    // the centre zone with guidelines shown, and is ignored in all
                                    // other cases.
                                    RectF rect = geometry.rect;
                                    if (CropGeometry.isInCornerTargetZone(x, y, rect.left, rect.top, radius)) {
                                        handleType = CropHandle.Type.TOP_LEFT;
                                    } else if (CropGeometry.isInCornerTargetZone(x, y, geometry.rect.right, geometry.rect.top, radius)) {
                                        handleType = CropHandle.Type.TOP_RIGHT;
                                    } else if (CropGeometry.isInCornerTargetZone(x, y, geometry.rect.left, geometry.rect.bottom, radius)) {
                                        handleType = CropHandle.Type.BOTTOM_LEFT;
                                    } else if (CropGeometry.isInCornerTargetZone(x, y, geometry.rect.right, geometry.rect.bottom, radius)) {
                                        handleType = CropHandle.Type.BOTTOM_RIGHT;
                                    } else {
                                        RectF centerRect = geometry.rect;
                                        if (!CropGeometry.isInCenterTargetZone(x, y, centerRect.left, centerRect.top, centerRect.right, centerRect.bottom)
                                                || geometry.showGuidelines()) {
                                            if (CropGeometry.isInHorizontalTargetZone(x, y, geometry.rect.left, geometry.rect.right, geometry.rect.top, radius)) {
                                                handleType = CropHandle.Type.TOP;
                                            } else if (CropGeometry.isInHorizontalTargetZone(x, y, geometry.rect.left, geometry.rect.right, geometry.rect.bottom, radius)) {
                                                handleType = CropHandle.Type.BOTTOM;
                                            } else if (CropGeometry.isInVerticalTargetZone(x, y, geometry.rect.left, geometry.rect.top, geometry.rect.bottom, radius)) {
                                                handleType = CropHandle.Type.LEFT;
                                            } else if (CropGeometry.isInVerticalTargetZone(x, y, geometry.rect.right, geometry.rect.top, geometry.rect.bottom, radius)) {
                                                handleType = CropHandle.Type.RIGHT;
                                            } else {
                                                RectF innerRect = geometry.rect;
                                                if (!CropGeometry.isInCenterTargetZone(x, y, innerRect.left, innerRect.top, innerRect.right, innerRect.bottom)
                                                        || !geometry.showGuidelines()) {
                                                    handleType = null;
                                                }
                                            }
                                        }
                                    }
                                }
                                CropHandle handle = null;
                                if (handleType != null) {
                                    handle = new CropHandle(handleType, geometry, x, y);
                                }
                                // A null handle means the touch missed the frame, and MOVE events
                                // change nothing until the next DOWN.
                                cropView.activeHandle = handle;
                                if (handle != null) {
                                    cropView.hostView.invalidate();
                                }
                                break;
                            }
                            case MotionEvent.ACTION_MOVE: {
                                float x = event.getX();
                                float y = event.getY();
                                if (cropView.activeHandle != null) {
                                    // When the cropper reports the rect out of bounds, edge
                                    // snapping is turned off for this move.
                                    float snapRadius = cropView.snapRadius;
                                    RectF rect = cropView.geometry.getRect();
                                    if (cropView.isOutOfBounds(rect)) {
                                        snapRadius = 0;
                                    }
                                    CropHandle handle = cropView.activeHandle;
                                    RectF bounds = cropView.boundsRect;
                                    int boundsWidth = cropView.viewWidth;
                                    int boundsHeight = cropView.viewHeight;
                                    boolean fixAspectRatio = cropView.fixAspectRatio;
                                    float aspectRatio = cropView.aspectRatio;
                                    PointF offset = handle.touchOffset;
                                    // The handle's touchOffset is added so the grabbed edge
                                    // follows the finger without jumping to it.
                                    float adjustedX = offset.x + x;
                                    float adjustedY = offset.y + y;
                                    CropHandle.Type type = handle.type;
                                    // A move that would leave the view or the bounds is damped by
                                    // dividing by 1.05 and shifting the touch offset by half of
                                    // it. Edges within snapRadius of the bounds are then pulled
                                    // onto them. Example: bounds left 0, snapRadius 10 and rect
                                    // left 7 shift the rect by -7.
                                    if (type == CropHandle.Type.CENTER) {
                                        float dx = adjustedX - rect.centerX();
                                        float dy = adjustedY - rect.centerY();
                                        float newLeft = rect.left + dx;
                                        float newRight = rect.right + dx;
                                        if (newLeft < 0 || newRight > boundsWidth || newLeft < bounds.left || newRight > bounds.right) {
                                            dx /= 1.05F;
                                            handle.touchOffset.x -= dx / 2;
                                        }
                                        float newTop = rect.top + dy;
                                        float newBottom = rect.bottom + dy;
                                        if (newTop < 0 || newBottom > boundsHeight || newTop < bounds.top || newBottom > bounds.bottom) {
                                            dy /= 1.05F;
                                            handle.touchOffset.y -= dy / 2;
                                        }
                                        rect.offset(dx, dy);
                                        if (rect.left < bounds.left + snapRadius) {
                                            rect.offset(bounds.left - rect.left, 0);
                                        }
                                        if (rect.top < bounds.top + snapRadius) {
                                            rect.offset(0, bounds.top - rect.top);
                                        }
                                        if (rect.right > bounds.right - snapRadius) {
                                            rect.offset(bounds.right - rect.right, 0);
                                        }
                                        if (rect.bottom > bounds.bottom - snapRadius) {
                                            rect.offset(0, bounds.bottom - rect.bottom);
                                        }
                                    } else if (fixAspectRatio) {
                                        switch (type) {
                                            case TOP_LEFT:
                                                if (CropHandle.calculateAspectRatio(adjustedX, adjustedY, rect.right, rect.bottom) < aspectRatio) {
                                                    handle.adjustTop(rect, adjustedY, bounds, snapRadius, aspectRatio, true, false);
                                                    rect.left = rect.right - rect.height() * aspectRatio;
                                                    break;
                                                }
                                                handle.adjustLeft(rect, adjustedX, bounds, snapRadius, aspectRatio, true, false);
                                                rect.top = rect.bottom - rect.width() / aspectRatio;
                                                break;
                                            case TOP_RIGHT:
                                                if (CropHandle.calculateAspectRatio(rect.left, adjustedY, adjustedX, rect.bottom) < aspectRatio) {
                                                    handle.adjustTop(rect, adjustedY, bounds, snapRadius, aspectRatio, false, true);
                                                    rect.right = rect.height() * aspectRatio + rect.left;
                                                    break;
                                                }
                                                handle.adjustRight(rect, adjustedX, bounds, boundsWidth, snapRadius, aspectRatio, true, false);
                                                rect.top = rect.bottom - rect.width() / aspectRatio;
                                                break;
                                            case BOTTOM_LEFT:
                                                if (CropHandle.calculateAspectRatio(adjustedX, rect.top, rect.right, adjustedY) < aspectRatio) {
                                                    handle.adjustBottom(rect, adjustedY, bounds, boundsHeight, snapRadius, aspectRatio, true, false);
                                                    rect.left = rect.right - rect.height() * aspectRatio;
                                                    break;
                                                }
                                                handle.adjustLeft(rect, adjustedX, bounds, snapRadius, aspectRatio, false, true);
                                                rect.bottom = rect.width() / aspectRatio + rect.top;
                                                break;
                                            case BOTTOM_RIGHT:
                                                if (CropHandle.calculateAspectRatio(rect.left, rect.top, adjustedX, adjustedY) < aspectRatio) {
                                                    handle.adjustBottom(rect, adjustedY, bounds, boundsHeight, snapRadius, aspectRatio, false, true);
                                                    rect.right = rect.height() * aspectRatio + rect.left;
                                                    break;
                                                }
                                                handle.adjustRight(rect, adjustedX, bounds, boundsWidth, snapRadius, aspectRatio, false, true);
                                                rect.bottom = rect.width() / aspectRatio + rect.top;
                                                break;
                                            case LEFT:
                                                handle.adjustLeft(rect, adjustedX, bounds, snapRadius, aspectRatio, true, true);
                                                handle.adjustTopBottomByAspectRatio(rect, bounds, aspectRatio);
                                                break;
                                            case TOP:
                                                handle.adjustTop(rect, adjustedY, bounds, snapRadius, aspectRatio, true, true);
                                                handle.adjustLeftRightByAspectRatio(rect, bounds, aspectRatio);
                                                break;
                                            case RIGHT:
                                                handle.adjustRight(rect, adjustedX, bounds, boundsWidth, snapRadius, aspectRatio, true, true);
                                                handle.adjustTopBottomByAspectRatio(rect, bounds, aspectRatio);
                                                break;
                                            case BOTTOM:
                                                handle.adjustBottom(rect, adjustedY, bounds, boundsHeight, snapRadius, aspectRatio, true, true);
                                                handle.adjustLeftRightByAspectRatio(rect, bounds, aspectRatio);
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        switch (type) {
                                            case TOP_LEFT:
                                                handle.adjustTop(rect, adjustedY, bounds, snapRadius, 0, false, false);
                                                handle.adjustLeft(rect, adjustedX, bounds, snapRadius, 0, false, false);
                                                break;
                                            case TOP_RIGHT:
                                                handle.adjustTop(rect, adjustedY, bounds, snapRadius, 0, false, false);
                                                handle.adjustRight(rect, adjustedX, bounds, boundsWidth, snapRadius, 0, false, false);
                                                break;
                                            case BOTTOM_LEFT:
                                                handle.adjustBottom(rect, adjustedY, bounds, boundsHeight, snapRadius, 0, false, false);
                                                handle.adjustLeft(rect, adjustedX, bounds, snapRadius, 0, false, false);
                                                break;
                                            case BOTTOM_RIGHT:
                                                handle.adjustBottom(rect, adjustedY, bounds, boundsHeight, snapRadius, 0, false, false);
                                                handle.adjustRight(rect, adjustedX, bounds, boundsWidth, snapRadius, 0, false, false);
                                                break;
                                            case LEFT:
                                                handle.adjustLeft(rect, adjustedX, bounds, snapRadius, 0, false, false);
                                                break;
                                            case TOP:
                                                handle.adjustTop(rect, adjustedY, bounds, snapRadius, 0, false, false);
                                                break;
                                            case RIGHT:
                                                handle.adjustRight(rect, adjustedX, bounds, boundsWidth, snapRadius, 0, false, false);
                                                break;
                                            case BOTTOM:
                                                handle.adjustBottom(rect, adjustedY, bounds, boundsHeight, snapRadius, 0, false, false);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // The adjusted rect is written back explicitly, so the change
                                    // holds whether getRect returned the live rect or a copy.
                                    cropView.geometry.rect.set(rect);
                                    // The window-change listener must be a CropImageHost. An
                                    // exception it throws is logged instead of breaking touch
                                    // handling.
                                    try {
                                        Cropper.CropWindowChangeListener listener = cropView.windowChangeListener;
                                        if (listener != null) {
                                            ((CropImageHost) listener).onCropWindowChanged(true);
                                        }
                                    } catch (Exception e) {
                                        Log.e("AIC", "Exception in crop window changed", e);
                                    }
                                    cropView.hostView.invalidate();
                                }
                                // The parent is kept from intercepting while a crop gesture moves,
                                // so scrolling containers do not steal the drag. UP and CANCEL
                                // allow interception again.
                                cropView.hostView.getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL: {
                                cropView.hostView.getParent().requestDisallowInterceptTouchEvent(false);
                                if (cropView.activeHandle != null) {
                                    cropView.activeHandle = null;
                                    try {
                                        Cropper.CropWindowChangeListener listener = cropView.windowChangeListener;
                                        if (listener != null) {
                                            ((CropImageHost) listener).onCropWindowChanged(false);
                                        }
                                    } catch (Exception e) {
                                        Log.e("AIC", "Exception in crop window changed", e);
                                    }
                                    cropView.hostView.invalidate();
                                }
                                break;
                            }
                            default:
                                return consumed;
                        }
                        consumed = true;
                    }
                }
            }
            return consumed;
        }

        /**
         * The cropper's size changes only while a crop session is on.
         */
        public void onCropSizeChanged(int newWidth, int newHeight) {
            if (cropEnabled) {
                cropper.setViewSize(newWidth, newHeight);
            }
        }

        /**
         * The crop window is mapped back into the pixels of the bitmap being cropped and added to
         * the background's effect chain as a crop. The background is then rebuilt, the crop
         * session ends and the items follow the new drawing rect.
         */
        @Override
        public void confirmCrop() {
            // Nothing happens without an active session and bitmap, with a matrix that cannot be
            // inverted, or when the mapped rect misses the bitmap; the session stays on in those
            // cases. Example: an imageMatrix scaling by 0.5 and translating by (100, 50) maps a
            // crop rect of (200, 150)-(400, 350) to bitmap pixels (200, 200)-(600, 600).
            Bitmap bitmap = cropper.bitmap;
            if (!cropEnabled || bitmap == null) {
                return;
            }
            Matrix viewToBitmap = new Matrix();
            if (!cropper.imageMatrix.invert(viewToBitmap)) {
                return;
            }
            RectF cropRect = cropper.geometry.getRect();
            viewToBitmap.mapRect(cropRect);
            Rect rect = new Rect();
            cropRect.round(rect);
            if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                return;
            }

            // The crop is stored as the bitmap's width and height plus the rounded, clipped pixel
            // rect.
            CropInfo info = new CropInfo();
            info.a = bitmap.getWidth();
            info.b = bitmap.getHeight();
            info.c = rect;
            // The crop is appended to the end of the effect chain, so exportState saves it last
            // and importState replays it after the earlier effects.
            backgroundImage.effectChain.add(new BackgroundImageImpl.CropEffect(info));
            backgroundImage.reloadBitmap();
            cropEnabled = false;
            // rescaleItems runs after reloadBitmap, so the new drawing rect is laid out from the
            // cropped background and items move to match. The cache is then dropped so the next
            // frame draws live.
            rescaleItems();
            invalidateCache(ChangeSource.BG_IMAGE);
        }
    }
}
