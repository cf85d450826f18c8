/*
 * Hosts the hand-drawing editor over an image or a plain colored background. setupViews reads
 * PaintViewParams from the intent to set up the background and restore earlier strokes into
 * PaintView. The four tool buttons switch pages of a view pager, and HandDrawListener callbacks
 * pass tool settings to the paint view. Undo and redo change the paint view's history on the
 * background handler, then post refreshRunnable to retint the buttons on the main handler. Apply,
 * and confirm in the back dialog, both show loading and post a PaintResultTask. Cancel in that
 * dialog pops the screen state and closes the editor.
 */
package com.example.textart.activities;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.example.textart.common.BaseApplication;
import com.example.textart.ui.LockableViewPager;
import com.example.textart.ui.paint.PaintView;
import com.picstextphotoeditor.addtextonphoto.R;

import app.permission.ActivityHost;
import app.ui.dialog.ConfirmDialog;
import app.screen.handler.PaintModePageListener;
import app.screen.handler.PaintResultTask;
import app.screen.handler.ScreenStateManager;
import app.source.image.ImageSource;
import app.source.image.ScreenState;
import app.editor.handdraw.HandDrawListener;
import app.paint.pager.PaintPagerAdapter;
import app.storage.ScreenUtils;
import app.paint.view.BackgroundRenderer;
import app.paint.view.PaintParamList;
import app.paint.view.BackgroundLayoutTask;
import app.paint.view.DrawingView;

public class PaintViewActivity extends ActivityHost implements View.OnClickListener, HandDrawListener {
    public ImageView backButton;
    public ImageView undoButton;
    public ImageView redoButton;
    public ImageView applyButton;
    public ImageView linearButton, blurButton, eraseButton, dashButton;
    public PaintView paintView;
    public LockableViewPager toolPager;
    public PaintPagerAdapter toolAdapter;
    /**
     * Not read anywhere in this class.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Created on the first back press and reused afterwards. The isAdded check keeps a second tap
     * from showing it twice.
     */
    public ConfirmDialog exitDialog;

    @Override
    public void onBackPressed() {
        if (exitDialog == null) {
            exitDialog = ConfirmDialog.newInstance("", getString(R.string.confirm_dialog_exit_hand_draw));
            exitDialog.callback = dialogListener;
        }
        if (!exitDialog.isAdded()) {
            exitDialog.show(getSupportFragmentManager(), null);
        }
    }

    public final ConfirmDialog.ConfirmListener dialogListener = new ConfirmDialog.ConfirmListener() {
        @Override
        public void onCancel() {
            // Cancel leaves without applying, but only when the paint screen is the current state.
            final ScreenStateManager screenStateHandler = (ScreenStateManager) BaseApplication.appConfig;
            if (screenStateHandler.currentState() == ScreenState.PAINT_VIEW_SCREEN_STATE) {
                screenStateHandler.popState();
                finish();
            }
        }

        @Override
        public void onConfirm() {
            // Confirm takes the same path as the apply button.
            showLoading();
            getBackgroundHandler().post(new PaintResultTask(PaintViewActivity.this));
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_paint_view;
    }

    @Override
    public void setupViews() {
        // Installs the singleton here. Other screens cast appConfig to ScreenStateManager.
        BaseApplication.appConfig = ScreenStateManager.INSTANCE;
        paintView = findViewById(R.id.hand_draw_screen_paint_view);
        backButton = findViewById(R.id.hand_draw_screen_iv_back);
        undoButton = findViewById(R.id.hand_draw_screen_iv_undo);
        redoButton = findViewById(R.id.hand_draw_screen_iv_redo);
        applyButton = findViewById(R.id.hand_draw_screen_iv_apply);
        linearButton = findViewById(R.id.hand_draw_screen_iv_linear);
        blurButton = findViewById(R.id.hand_draw_screen_iv_blur);
        eraseButton = findViewById(R.id.hand_draw_screen_iv_erase);
        dashButton = findViewById(R.id.hand_draw_screen_iv_dash);
        toolPager = findViewById(R.id.hand_draw_screen_view_pager);
        Intent intent = getIntent();
        final PaintViewParams params = intent.getParcelableExtra("PAINT_VIEW_ACTIVITY_PARAM");

        // A background image takes priority. Otherwise the renderer gets no bitmap, the given
        // color and the aspect ratio carried in strokeWidth, and a BackgroundLayoutTask is posted
        // to its view. With null params, the paint view keeps its layout state.
        if (params != null) {
            if (params.backgroundImage != null) {
                paintView.setBackgroundImage(params.backgroundImage);
            } else {
                BackgroundRenderer renderer = paintView.renderer;
                renderer.setImage(null);
                renderer.backgroundColor = params.color;
                renderer.ratio = params.strokeWidth;
                renderer.view.post(new BackgroundLayoutTask(renderer));
                paintView.postInvalidate();
            }
            // A non-empty string is parsed into stroke parameters and restored, so earlier strokes
            // can be edited again.
            if (!params.paintData.isEmpty()) {
                paintView.restoreItems(PaintParamList.parse(params.paintData));
            }
        }
        paintView.setOnDrawingListener(new DrawingListener(this));
    }

    /**
     * Posted to the main handler after each undo or redo, because the tint changes must run on the
     * UI thread.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateUndoRedoTint();
        }
    };


    @Override
    public void setupData() {
        redoButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        linearButton.setOnClickListener(this);
        blurButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        dashButton.setOnClickListener(this);

        toolPager.addOnPageChangeListener(new PaintModePageListener(this));
        toolAdapter = new PaintPagerAdapter(getSupportFragmentManager(), paintView);
        toolPager.setAdapter(toolAdapter);

        // The linear button starts highlighted, to match pager page 0.
        linearButton.setColorFilter(ContextCompat.getColor(toolPager.getContext(),
                R.color.colorYellow));

        updateUndoRedoTint();

        // Posted so the button widths are measured first.
        linearButton.post(new Runnable() {
            @Override
            public void run() {
                final int buttonsTotalWidth = linearButton.getWidth() * 4;
                final float minPadding = ScreenUtils.dpToPx(120F, PaintViewActivity.this);
                // When four button widths plus 120dp do not fit the screen width, half of the
                // leftover width becomes the left margin of the linear button and the right margin
                // of the erase button. For example, 200px buttons on a 1080px screen at density 3
                // give 800 + 360 > 1080, so spaceLess is 280 and each margin is 140.
                if ((buttonsTotalWidth + minPadding) > ScreenUtils.getScreenWidth()) {
                    int spaceLess = ScreenUtils.getScreenWidth() - linearButton.getWidth() * 4;
                    ViewGroup.MarginLayoutParams paddingParams =
                            (ViewGroup.MarginLayoutParams) linearButton.getLayoutParams();
                    paddingParams.leftMargin = spaceLess / 2;
                    linearButton.setLayoutParams(paddingParams);

                    ViewGroup.MarginLayoutParams paddingParams1 =
                            (ViewGroup.MarginLayoutParams) eraseButton.getLayoutParams();
                    paddingParams1.rightMargin = spaceLess / 2;
                    eraseButton.setLayoutParams(paddingParams1);
                }
            }
        });
    }

    /**
     * Undo is grey when the history index is 0, and redo is grey when the index is the last
     * item's. Otherwise each is white. With 3 items and index 2, undo is white and redo grey.
     */
    public final void updateUndoRedoTint() {
        boolean canUndo = paintView.history.index == 0;
        undoButton.setColorFilter(canUndo ? (ContextCompat.getColor(this,
                R.color.color_button_gray)) : (ContextCompat.getColor(this, R.color.colorWhite)));
        boolean canRedo = paintView.history.index == paintView.history.items.size() - 1;
        redoButton.setColorFilter(canRedo ? (ContextCompat.getColor(this, R.color.color_button_gray)) : (ContextCompat.getColor(this, R.color.colorWhite)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hand_draw_screen_iv_back: {
                onBackPressed();
                break;
            }
            case R.id.hand_draw_screen_iv_undo: {
                getBackgroundHandler().post(undoRunnable);
                break;
            }
            case R.id.hand_draw_screen_iv_redo: {
                getBackgroundHandler().post(redoRunnable);
                break;
            }
            case R.id.hand_draw_screen_iv_apply: {
                showLoading();
                getBackgroundHandler().post(new PaintResultTask(this));
                break;
            }
            case R.id.hand_draw_screen_iv_linear: {
                // Pager pages: linear is 0, dash is 1, blur is 2, erase is 3. The button order on
                // screen does not match the page order.
                toolPager.setCurrentItem(0);
                break;
            }
            case R.id.hand_draw_screen_iv_blur: {
                toolPager.setCurrentItem(2);
                break;
            }
            case R.id.hand_draw_screen_iv_erase: {
                toolPager.setCurrentItem(3);
                break;
            }
            case R.id.hand_draw_screen_iv_dash: {
                toolPager.setCurrentItem(1);
                break;
            }
        }
    }

    /**
     * Runs on the background handler. It changes the history first, so the tint refresh posted
     * next sees the new index.
     */
    public Runnable redoRunnable = new Runnable() {
        @Override
        public void run() {
            paintView.redo();
            BaseApplication.mainHandler.post(refreshRunnable);
            notifyDataLoaded();
        }
    };

    public Runnable undoRunnable = new Runnable() {
        @Override
        public void run() {
            paintView.undo();
            BaseApplication.mainHandler.post(refreshRunnable);
            notifyDataLoaded();
        }
    };

    @Override
    public void onPaintColorChanged(int color) {
        paintView.setColor(color);
        // A color pick always switches back to color painting. The other setters only pass on
        // values without changing the mode.
        paintView.setPaintMode(PaintView.PaintMode.COLOR_PAINT);
    }

    @Override
    public void onDashWidthChanged(int percent) {
        paintView.setDashWidthPercent(percent);
    }

    @Override
    public void onEraseSizeChanged(float size) {
        paintView.setEraseStrokeWidth(size);
    }

    @Override
    public void onBlurRadiusChanged(float percent) {
        paintView.setBlurRadiusPercent(percent);
    }

    @Override
    public void onDashSpaceChanged(int percent) {
        paintView.setDashSpacePercent(percent);
    }

    @Override
    public void onBlurColorChanged(int color) {
        paintView.setBlurColor(color);
    }

    @Override
    public void onMosaicSelected(int drawableRes) {
        paintView.setMosaicResImage(drawableRes);
        paintView.setPaintMode(PaintView.PaintMode.MOSAIC_PAINT);
        // Clears the color when switching to mosaic painting.
        paintView.setColor(0);
    }

    @Override
    public void onDashColorChanged(int color) {
        paintView.setDashColor(color);
    }

    @Override
    public void onDashStrokeWidthChanged(float width) {
        paintView.setDashStrokeWidth(width);
    }

    @Override
    public void onPenSizeChanged(float size) {
        paintView.setStrokeWidth(size);
    }

    @Override
    public void onBlurSizeChanged(float size) {
        paintView.setBlurStrokeWidth(size);
    }

    /**
     * The paint view's drawing listener: DrawingView reaches this activity through it to refresh
     * the undo and redo buttons when a stroke ends.
     */
    public static class DrawingListener implements DrawingView.OnDrawingListener {
        public final PaintViewActivity activity;

        public DrawingListener(PaintViewActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Carries the editor's starting state through the intent extra. color defaults to
     * Integer.MIN_VALUE and strokeWidth to -1. When no background image is given, setupViews uses
     * strokeWidth as the renderer ratio.
     */
    public static class PaintViewParams implements Parcelable {
        public int color = Integer.MIN_VALUE;
        public ImageSource backgroundImage = null;
        public String paintData = "";
        public float strokeWidth = -1F;

        public PaintViewParams() {
        }

        /**
         * Reads int, parcelable, string, then float. This order must match writeToParcel exactly,
         * or the fields get swapped values.
         */
        public PaintViewParams(Parcel in) {
            color = in.readInt();
            // The ImageSource class loader is given so that the parcelable image can be recreated.
            backgroundImage = in.readParcelable(ImageSource.class.getClassLoader());
            paintData = in.readString();
            strokeWidth = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(color);
            dest.writeParcelable(backgroundImage, flags);
            dest.writeString(paintData);
            dest.writeFloat(strokeWidth);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PaintViewParams> CREATOR = new Creator<PaintViewParams>() {
            @Override
            public PaintViewParams createFromParcel(Parcel in) {
                return new PaintViewParams(in);
            }

            @Override
            public PaintViewParams[] newArray(int size) {
                return new PaintViewParams[size];
            }
        };
    }
}
