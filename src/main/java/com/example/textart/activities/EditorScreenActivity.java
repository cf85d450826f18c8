/*
 * Runs the text-on-photo editor screen: a sticker window for the canvas sits above a bottom-sheet
 * footer, and the footer's tool screens are stacked by ScreenStack and switched by
 * EditorViewStateManager. Launch parameters arrive as an EditorParams extra; afterViewsCreated
 * applies its background color or image and, for a non-empty text, imports a saved project found
 * by that key. Footer buttons, tab taps, sticker double taps and the results of the paint screen,
 * the font picker, permission requests and the export-size dialog all end up changing the sticker
 * window or the footer stack. Actions that must not run over an expanded sheet go through
 * runWhenSheetCollapsed, which queues them in pendingActions and collapses the sheet; the sheet
 * callback built in setupViews runs the queue on reaching state 4. setupData and afterViewsCreated
 * use fields that setupViews assigns, so they depend on it having run first.
 */
package com.example.textart.activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.textart.common.BaseApplication;
import com.example.textart.ui.common.CustomBottomSheetBehavior;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.BackgroundImage;
import com.garterix.sticker.StickerText;
import com.garterix.sticker.impl.StickerWindowViewImpl;

import app.permission.ActivityHost;
import app.permission.BaseActivity;
import app.ui.dialog.ConfirmDialog;
import app.storage.ChangeTracker;
import app.storage.ImageStorage;
import app.storage.QualityLevel;
import app.storage.ScreenUtils;
import app.storage.model.DownloadRecord;
import app.cache.table.ProjectTable;
import app.cache.table.TableManager;
import app.editor.screens.EditorHost;
import app.editor.screens.EditorScreenState;
import app.editor.screens.EditorViewStateManager;
import app.editor.screens.ScreenStack;
import app.editor.screens.StickerScreen;
import app.editor.adapter.ExportSizeAdapter;
import app.editor.background.CropPanel;
import app.editor.background.PerspectiveFragment;
import app.ui.editor.dialogs.ExportSizeDialog;
import app.layers.LayerScreenFragment;
import app.layers.model.StickerLayerItem;
import app.layers.model.StickerSettings;
import editor.sticker.RecentRefreshListener;
import editor.sticker.StickerFragment;
import editor.text.panel.FileCopyTask;
import editor.text.panel.FontPanel;
import app.editor.text.color.TextColorWheelScreen;
import app.dialog.upgrade.UpgradePremiumDialog;
import app.source.image.FileImageSource;
import app.source.image.ImageSource;
import app.source.image.ScreenState;
import app.screen.handler.AnimationStartTask;
import app.screen.handler.ExportResultTask;
import app.screen.handler.ImageMoveAnimationListener;
import app.screen.handler.ScreenStateManager;
import app.screen.handler.StoragePermissionHandler;
import app.timer.AppHost;
import app.util.compat.AndroidUtils;
import sticker.api.Quality;
import sticker.api.RemoveWatermarkListener;
import sticker.api.ResourceSticker;
import sticker.api.Sticker;
import sticker.api.StickerItem;
import sticker.api.StickerListener;
import sticker.api.StickerViewChangeListener;
import sticker.api.TextSticker;
import sticker.api.TouchHandler;
import sticker.render.BitmapStickerView;
import sticker.render.ResourceStickerImpl;
import sticker.render.TextStickerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EditorScreenActivity extends ActivityHost implements View.OnClickListener, RemoveWatermarkListener, EditorHost, StickerText.Callback, StickerViewChangeListener, UpgradePremiumDialog.UpgradeListener {

    public static final int DEFAULT_INDEX = 0;

    public ImageView backButton;
    public View saveButton;
    public View enterTextButton;
    public View resetButton;
    public FrameLayout footerLayout;
    public StickerWindowViewImpl stickerWindow;
    /**
     * Launch parameters read from the starting intent in afterViewsCreated; onNewIntent parses its
     * own copy into a local and leaves this field as it was.
     */
    public EditorParams params;

    public EditorViewStateManager stateManager;
    public ScreenStack footerController;
    public CustomBottomSheetBehavior bottomSheet;

    public CoordinatorLayout coordinatorLayout;
    /**
     * Stays -1 until the runnable posted in setupViews runs, then holds half the coordinator
     * height minus 120dp; for example a 1600px coordinator at density 2 gives 800 - 240 = 560px.
     * onSlide multiplies the slide offset by this value.
     */
    public int bottomPadding = -1;
    /**
     * Half the coordinator height once layout has happened, used as the footer's height and
     * returned by getFooterHeight; -1 before the posted runnable runs.
     */
    public int halfHeight = -1;
    /**
     * Set through keepSheetCollapsed; while true, the sheet callback answers a drag (state 1) by
     * setting the sheet back to collapsed.
     */
    public boolean keepCollapsed;
    public CustomBottomSheetBehavior.SheetCallback bottomSheetCallback;
    /**
     * Created in setupData; onImageReady fills its geometry and callback before each preview
     * animation.
     */
    public PreviewAnimator previewAnimator;

    public UpgradePremiumDialog subDialog;
    public TextView toolsTab;
    public TextView layerTab;
    public ImageView editorBackButton;
    public ImageView moveImage;

    /**
     * Set through setLayerPanel and read by onComplete, which refreshes the selected layer row
     * when this is non-null.
     */
    public StickerCallback layerPanel;
    /**
     * Actions deferred by runWhenSheetCollapsed while the sheet is expanded; drained and cleared
     * by the sheet callback when the state becomes 4.
     */
    public List<Action> pendingActions = new ArrayList<>();

    /**
     * Does nothing when ChangeTracker reports a change; finishIfNoScreen adds it to the tracker's
     * listeners and onDestroy takes it out again.
     */
    public final ChangeTracker.Listener noopListener = new ChangeTracker.Listener() {
        @Override
        public void onChanged() {
        }
    };

    /**
     * Given to each ExportSizeDialog by showExportSizeDialog, so it receives the final size choice
     * and each tap on a size row.
     */
    public final ExportSizeDialog.OnExportSizeListener exportSizeListener = new ExportSizeDialog.OnExportSizeListener() {
        @Override
        public void onSizeSelected(Quality size) {
            // The loading indicator is shown before the export work is posted, and
            // ExportResultTask gets both this activity and the chosen size.
            showLoading();
            getBackgroundHandler().post(new ExportResultTask(EditorScreenActivity.this, size));
        }

        @Override
        public void onSizeItemChanged(final StickerSettings model, final ExportSizeAdapter adapter) {
            // Locked sizes with ordinal 0–2 are selected directly. Others are selected only after
            // onAdWatched. When model.locked is false, only the toast is shown.
            // The dialog has already marked the tapped size; it stays selected only on the paths
            // below that select it again.
            model.visible = false;
            if (model.locked) {
                int ordinal = model.sticker.ordinal();
                // Only the first three sizes are available without the upgrade dialog
                if (ordinal != 0 && ordinal != 1 && ordinal != 2) {
                    UpgradePremiumDialog.newInstance(new UpgradePremiumDialog.UpgradeListener() {
                        @Override
                        public void onAdWatched() {
                            if (adapter != null) {
                                // The adapter's selection is cleared first and this model is
                                // marked visible after that, so notifyDataSetChanged redraws the
                                // rows with this size as the one shown.
                                adapter.clearSelection();
                                model.visible = true;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }).show(getSupportFragmentManager(), null);
                } else if (adapter != null) {
                    adapter.clearSelection();
                    model.visible = true;
                    adapter.notifyDataSetChanged();
                }
            } else {
                AndroidUtils.showToast(QualityLevel.NORMAL, getString(R.string.toast_not_support_export_size));
            }
        }
    };

    /**
     * custom becomes params.text. afterViewsCreated looks up a non-empty value as a project id.
     * CLEAR_TOP removes activities above an existing instance of this screen in the task.
     */
    public static void launch(Context context, String custom) {
        Intent intent = new Intent(context, EditorScreenActivity.class);

        EditorParams params = new EditorParams();
        params.text = custom;

        // The same key is read back in afterViewsCreated and onNewIntent, so the three must stay
        // equal.
        intent.putExtra("EDITOR_SCREEN_PARAM_KEY", params);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Only state 3 counts as expanded; dragging, settling or any other state returns false, so
     * runWhenSheetCollapsed then runs its action at once instead of queueing it.
     */
    @Override
    public boolean isSheetExpanded() {
        // 3: bottom sheet expanded
        return bottomSheet.state == 3;
    }

    @Override
    public void onAdWatched() {
        stickerWindow.setWatermarkVisible(false);
    }

    /**
     * This shows the watermark and makes this activity its remove listener; onAdWatched hides it
     * again.
     */
    @Override
    public void finishIfNoScreen() {
        super.finishIfNoScreen();
        ChangeTracker.getInstance().listeners.add(noopListener);
        stickerWindow.setWatermarkVisible(true);
        stickerWindow.setOnRemoveWatermarkListener(this);
    }

    /**
     * Builds the paint screen's parameters from the background: with an image, its source is
     * passed and strokeWidth is set to -1; without one, the background color is passed and the
     * window's image aspect is carried in strokeWidth.
     */
    @Override
    public void openHandDraw(boolean editFocused) {
        BackgroundImage backgroundImage = stickerWindow.getBackgroundImage();
        PaintViewActivity.PaintViewParams params = new PaintViewActivity.PaintViewParams();
        Sticker sticker = stickerWindow.getStickerItemFocused();
        if (backgroundImage.hasImage()) {
            params.backgroundImage = (ImageSource) backgroundImage.getSource();
            params.strokeWidth = -1;
        } else {
            int color = backgroundImage.getColor();
            float strokeWidth = stickerWindow.getImageAspect();
            params.color = color;
            params.strokeWidth = strokeWidth;
        }
        // The focused text sticker's text goes along as paintData only when editFocused is true,
        // so that sticker can be edited again; otherwise the paint screen gets no paintData.
        if (editFocused && (sticker instanceof TextSticker)) {
            params.paintData = ((TextSticker) sticker).getText();
        }

        // The paint screen is opened only while the global state is the editor state; it is pushed
        // onto the state stack first. Request code 2 is matched in onActivityResult, which updates
        // or adds the sticker.
        ScreenStateManager stateNavigator = (ScreenStateManager) BaseApplication.appConfig;
        if (stateNavigator.currentState() == ScreenState.EDITOR_SCREEN_STATE) {
            stateNavigator.stateStack.add(ScreenState.PAINT_VIEW_SCREEN_STATE);
            Intent intent = new Intent(this, PaintViewActivity.class);
            intent.putExtra("PAINT_VIEW_ACTIVITY_PARAM", params);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Places moveImage over the focused sticker's bounds, shows the bitmap in it and starts the
     * preview animation toward the tapped view. A focused sticker must exist, and the view's
     * grandparent must be a HorizontalScrollView, or the cast on the offsetX line fails.
     */
    @Override
    public void onImageReady(Bitmap bitmap, View view, PreviewCallback callback) {
        PreviewAnimator animator = previewAnimator;
        animator.callback = callback;

        RectF rectF = stickerWindow.getStickerItemFocused().getBounds();

        ViewGroup.LayoutParams layoutParams = moveImage.getLayoutParams();
        layoutParams.width = (int) rectF.width();
        layoutParams.height = (int) rectF.height();
        moveImage.setLayoutParams(layoutParams);

        animator.left = rectF.left;
        animator.top = rectF.top;
        // offsetX is the view's x inside the visible part of the scrolling strip: a view at left
        // 600 in a strip scrolled by 250 gives 350.
        animator.offsetX = view.getLeft() - ((HorizontalScrollView) view.getParent().getParent()).getScrollX();
        // offsetY places the target 120dp above the coordinator's bottom plus the view's top; a
        // 1600px coordinator at density 2 with the view at top 10 gives 1600 - 240 + 10 = 1370.
        animator.offsetY = coordinatorLayout.getHeight() - ScreenUtils.dpToPx(120, EditorScreenActivity.this) + view.getTop();

        moveImage.setImageBitmap(bitmap);
        moveImage.setScaleType(ImageView.ScaleType.MATRIX);
        moveImage.setX(animator.left);
        moveImage.setY(animator.top);

        animator.bitmapWidth = bitmap.getWidth();

        // The end scale makes the preview a fifth of the view's width relative to the sticker: a
        // 200px view and a 400px wide sticker give 200 * 0.2 / 400 = 0.1.
        animator.scale = view.getWidth() * 0.2f / layoutParams.width;

        Matrix baseMatrix = moveImage.getImageMatrix();
        // The image matrix scales the bitmap so its width matches moveImage's current width; a
        // 300px view showing a 600px bitmap gets 0.5. The division is in float because bitmapWidth
        // is a float.
        float scaleMatrix = moveImage.getWidth() / animator.bitmapWidth;
        baseMatrix.setTranslate(0, 0);
        baseMatrix.postScale(scaleMatrix, scaleMatrix);
        moveImage.setImageMatrix(baseMatrix);

        // Posted to the view, so the animation starts in a later main-thread message, after this
        // method has set the layout params, position and matrix.
        moveImage.post(new AnimationStartTask(animator));
    }

    /**
     * Supported export sizes are passed to the dialog by their enum names in the arguments bundle;
     * the listener is set directly on the dialog field, not through the bundle.
     */
    public final void showExportSizeDialog() {
        List<Quality> list = stickerWindow.getListSupportExportSize();
        ArrayList<String> listStr = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            listStr.add(list.get(i).name());
        }
        ExportSizeDialog dialog = new ExportSizeDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("bundle_list_export_size", listStr);
        dialog.setArguments(bundle);
        dialog.listener = exportSizeListener;
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Every StickerFragment known to the support fragment manager is gathered first and removed
     * afterwards, each in its own committed transaction, so the list being indexed is not changed
     * by the loop.
     */
    @Override
    public void removeStickerFragments() {
        FragmentManager fm = getSupportFragmentManager();
        ArrayList<Fragment> oldFragments = new ArrayList<>();

        // Remove all sticker fragments
        for (int i = 0; i < fm.getFragments().size(); i++) {
            if (fm.getFragments().get(i) instanceof StickerFragment) {
                oldFragments.add(fm.getFragments().get(i));
            }
        }

        for (Fragment fragment : oldFragments) {
            fm.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Wraps the image in a bitmap sticker, adds it to the window and focuses it, the same
     * add-then-focus order that addTextSticker and addResourceSticker use.
     */
    @Override
    public StickerItem createStickerView(ImageSource resource) {
        BitmapStickerView icon = new BitmapStickerView(this);
        icon.setImage(resource);

        stickerWindow.addStickerItem(icon);
        stickerWindow.focusStickerItem(icon);

        return icon;
    }

    /**
     * Returns the shared application config, the same object that other methods cast to
     * ScreenStateManager.
     */
    @Override
    public AppHost getCurrentTool() {
        return BaseApplication.appConfig;
    }

    /**
     * This goes through runWhenSheetCollapsed, so an expanded sheet collapses before the exit prompt or back
     * step.
     */
    public final void confirmExit() {
        runWhenSheetCollapsed(new Action() {
            @Override
            public void run() {
                // While the footer stack is animating the whole back request is dropped; it is not
                // retried after the animation.
                if (footerController.isAnimating) return;
                // The current footer screen is told about the back request before this method
                // decides between the exit prompt and a back step.
                if (stateManager.getCurrentScreen() != null) {
                    stateManager.getCurrentScreen().onBackRequested();
                }

                // Only in the creator state, the footer's base, does back ask before leaving;
                // every other state steps back one screen through stateManager.onBackPressed.
                if (stateManager.getCurrentViewState() == EditorScreenState.EDITOR_CREATOR_SCREEN_STATE) {
                    String des = getString(R.string.editor_are_you_sure_you_want_to_exit);
                    ConfirmDialog dialog = new ConfirmDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", "");
                    bundle.putString("DES", des);
                    bundle.putBoolean("HIDE_CANCEL", false);
                    bundle.putBoolean("NO_TITLE", true);
                    bundle.putString("POS_BUTTON_TEXT", "");
                    bundle.putString("NEG_BUTTON_TEXT", "");
                    dialog.setArguments(bundle);
                    dialog.callback = new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // On confirm, the global stack is popped to the main state and
                            // MainActivity is launched only if the editor state is current; the
                            // state is logged in both cases. Cancelling does nothing.
                            ScreenStateManager stateNavigator = (ScreenStateManager) BaseApplication.appConfig;
                            if (stateNavigator.currentState() == ScreenState.EDITOR_SCREEN_STATE) {
                                stateNavigator.popViewStateTo(ScreenState.MAIN_STATE);
                                MainActivity.launch(EditorScreenActivity.this);
                            }
                            stateNavigator.logState("editorOnBack");
                        }

                        @Override
                        public void onCancel() {

                        }
                    };

                    dialog.show(getSupportFragmentManager(), "DeletePageConfirmDialog");
                } else {
                    stateManager.onBackPressed();
                }
            }
        });
    }

    /**
     * Notifies the current screen with true at once, without waiting for the sheet callback to
     * report the new state.
     */
    @Override
    public void expandSheet() {
        // 3: bottom sheet expanded
        bottomSheet.setState(3);
        if (stateManager.getCurrentScreen() != null) {
            stateManager.getCurrentScreen().onSheetExpandedChanged(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 pairs with the startActivityForResult call in openHandDraw. Results without
        // data or RESULT_OK fall through to super.
        if (data != null && resultCode == RESULT_OK && requestCode == 2) {
            FileImageSource imageSource = data.getParcelableExtra("IMAGE_FILE");
            String paintData = data.getStringExtra("PAINT_VIEW_PARAM");
            RectF paintRect = data.getParcelableExtra("PAINT_VIEW_PARAM_PAINT_RECT");
            RectF drawingRect = data.getParcelableExtra("PAINT_VIEW_PARAM_DRAWING_RECT");
            // If either rect is missing, the whole result is ignored, including the image and
            // paint data.
            if (paintRect != null && drawingRect != null) {
                // Retrieve focused sticker to associate data with
                TextSticker sticker;
                // A focused text sticker is updated in place; otherwise a new TextStickerImpl is
                // created, added and focused, so the paint result always lands in the sticker that
                // is focused afterwards.
                if (stickerWindow.getStickerItemFocused() != null && stickerWindow.getStickerItemFocused() instanceof TextSticker) {
                    sticker = (TextSticker) stickerWindow.getStickerItemFocused();
                    sticker.setImage(imageSource);
                    sticker.setText(paintData);
                } else {
                    TextStickerImpl paintSticker = new TextStickerImpl(this);
                    sticker = paintSticker;
                    paintSticker.text = paintData;
                    paintSticker.setImage(imageSource);
                    stickerWindow.addStickerItem(sticker);
                    stickerWindow.focusStickerItem(sticker);
                }

                // Scale paint view's bounds with sticker's bounds
                RectF stickerRect = stickerWindow.getStickerDrawingRect();
                // For example, a 1000x500 sticker area and a 500x250 paint drawing area give dx =
                // dy = 2; a paint rect at (50, 20) sized 100x40 maps to left 100, top 40, right
                // 300, bottom 120 when the sticker area starts at 0,0.
                float dx = stickerRect.width() / drawingRect.width();
                float dy = stickerRect.height() / drawingRect.height();
                float left = stickerRect.left + paintRect.left * dx;
                float top = stickerRect.top + paintRect.top * dy;
                float right = left + paintRect.width() * dx;
                float bottom = top + paintRect.height() * dy;
                sticker.setBounds(new RectF(left, top, right, bottom));
            }
        } else if (data != null && resultCode == RESULT_OK && requestCode == 3) {
            if (stateManager.getCurrentScreen() instanceof FontPanel && data.getData() != null) {
                // A content URI's path need not hold the file name; the provider's display name does.
                Cursor nameCursor = getContentResolver().query(data.getData(), null, null, null, null);
                nameCursor.moveToFirst();
                String fn = nameCursor.getString(nameCursor.getColumnIndex("_display_name"));
                nameCursor.close();
                // The extension keeps its dot and its case: "Brush.ttf" gives ".ttf" and is
                // accepted, while "Brush.TTF" gives ".TTF", matches neither check and shows the
                // not-a-font toast, as does a name with no dot.
                int dotIndex = fn.lastIndexOf(".");
                String extension = dotIndex >= 0 ? fn.substring(dotIndex) : "";
                if (TextUtils.equals(extension, ".otf")
                        || TextUtils.equals(extension, ".ttf")) {
                    if (stateManager.getCurrentScreen() instanceof FontPanel) {
                        FontPanel fontPanel = (FontPanel) stateManager.getCurrentScreen();
                        Uri uri = data.getData();
                        String fontFolder = ImageStorage.instance.folderFor(ImageStorage.FolderType.FONT);
                        Cursor cursor = fontPanel.controller.getAnimationHost().getContentResolver().query(uri, null, null, null, null);
                        int columnIndex = cursor.getColumnIndex("_display_name");
                        cursor.moveToFirst();
                        String displayName = cursor.getString(columnIndex);
                        cursor.close();
                        // File.getName drops any directory part of the display name, so
                        // "fonts/Brush.ttf" becomes "Brush.ttf" and the copy lands directly in the
                        // font folder; empty, "." and ".." names are then skipped.
                        String fileName = new File(displayName).getName();
                        if (!fileName.isEmpty() && !".".equals(fileName) && !"..".equals(fileName)) {
                            File file = new File(fontFolder, fileName);
                            // The copy itself is posted to the font panel controller's handler
                            // rather than done in this callback.
                            fontPanel.controller.getHandler().post(new FileCopyTask(fontPanel, uri, file));
                        }
                    }
                } else {
                    AndroidUtils.showToast(QualityLevel.NORMAL, getString(R.string.toast_selected_file_not_a_font));
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Both back buttons break out of the switch and reach confirmExit below, as does the crop
        // branch of save; every other handled id returns before it.
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.editor_back_btn:
                break;
            case R.id.btn_enter_text:
                Sticker sticker = stickerWindow.getStickerItemFocused();
                // Nothing happens unless the focused sticker is a StickerText; empty or null text
                // opens the enter-text screen with "".
                if (sticker instanceof StickerText) {
                    StickerText stickerText = (StickerText) sticker;
                    if (!TextUtils.isEmpty(stickerText.getText())) {
                        ((ScreenStateManager) BaseApplication.appConfig).openEnterTextScreen(stickerText.getText(), this);
                    } else {
                        ((ScreenStateManager) BaseApplication.appConfig).openEnterTextScreen("", this);
                    }
                }

                return;
            case R.id.btn_reset:
                // Reset acts only when the top footer screen is a PerspectiveFragment with a
                // nonzero value on either axis; both axes go back to 0 and their labels are
                // rewritten.
                StickerScreen screenFragment = footerController.top();
                if (screenFragment instanceof PerspectiveFragment) {
                    PerspectiveFragment perspectiveFragment = (PerspectiveFragment) screenFragment;
                    if (perspectiveFragment.seekBarX.getCurrentValue() != 0 || perspectiveFragment.seekBarY.getCurrentValue() != 0) {
                        perspectiveFragment.seekBarX.setCurrentValue(0);
                        perspectiveFragment.seekBarY.setCurrentValue(0);

                        perspectiveFragment.perspectiveYText.setText(String.format(Locale.getDefault(), "%d", perspectiveFragment.seekBarY.getCurrentValue()));
                        // Removing before posting leaves at most one pending update per axis, so
                        // repeated resets do not pile up updates on the handler.
                        perspectiveFragment.controller.getHandler().removeCallbacks((perspectiveFragment.updateYRunnable));
                        perspectiveFragment.controller.getHandler().post(perspectiveFragment.updateYRunnable);

                        perspectiveFragment.perspectiveXText.setText(String.format(Locale.getDefault(), "%d", perspectiveFragment.seekBarX.getCurrentValue()));
                        perspectiveFragment.controller.getHandler().removeCallbacks((perspectiveFragment.updateXRunnable));
                        perspectiveFragment.controller.getHandler().post(perspectiveFragment.updateXRunnable);
                    }

                }
                return;
            case R.id.btn_save:
                StickerScreen currentScreen = stateManager.getCurrentScreen();
                if (currentScreen instanceof CropPanel) {
                    CropPanel cropPanel = (CropPanel) currentScreen;
                    TouchHandler cropHandle = cropPanel.cropHandle;
                    if (cropHandle == null) {
                        AndroidUtils.showToast(QualityLevel.NORMAL,
                                cropPanel.view.getContext().getResources().getString(R.string.editor_message_crop_failed));
                    } else {
                        cropHandle.confirmCrop();
                    }
                    // Continues with the back handling after the switch
                    break;
                }
                // Export waits for the sheet to collapse before checking the storage permission.
                runWhenSheetCollapsed(new Action() {
                    @Override
                    public void run() {

                        // Without the permission, a never-ask-again state gets a dialog that
                        // cannot be cancelled and is handled by StoragePermissionHandler;
                        // otherwise the permission is requested with code 2, and
                        // onRequestPermissionsResult opens the size dialog once it is granted.
                        if (!AndroidUtils.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            EditorScreenActivity activity = EditorScreenActivity.this;
                            if (AndroidUtils.hasNeverAskAgain(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
                                String des = activity.getResources().getString(R.string.permissions_txt_write_external_storage_permission_confirmation);
                                ConfirmDialog dialog = new ConfirmDialog();
                                Bundle bundle = new Bundle();
                                bundle.putString("TITLE", "");
                                bundle.putString("DES", des);
                                bundle.putBoolean("HIDE_CANCEL", true);
                                bundle.putBoolean("NO_TITLE", true);
                                bundle.putString("POS_BUTTON_TEXT", "");
                                bundle.putString("NEG_BUTTON_TEXT", "");
                                dialog.setArguments(bundle);
                                dialog.setCancelable(false);
                                dialog.cancelableOnTouchOutside = false;
                                dialog.callback = new StoragePermissionHandler(activity, dialog);
                                dialog.show(activity.getSupportFragmentManager(), dialog.getTag());
                            } else {
                                AndroidUtils.requestPermissionsIfNeeded(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            }
                        } else {
                            showExportSizeDialog();
                        }

                    }
                });
                return;
            case R.id.editor_tv_layer:
                // The layer screen is pushed only when it is not already current, so repeated taps
                // do not stack several layer fragments; pushWithoutRemove adds it on top of the
                // current screen.
                if (stateManager.getCurrentViewState() != EditorScreenState.EDITOR_LAYER_SCREEN_STATE) {
                    stateManager.pushViewState(EditorScreenState.EDITOR_LAYER_SCREEN_STATE);
                    LayerScreenFragment bottomFragment = new LayerScreenFragment();
                    stateManager.screenHost.pushWithoutRemove(bottomFragment);
                }
                return;
            case R.id.editor_tv_tools:
                // Only the layer screen is left through the tools tab, as the layer tab only
                // opens it.
                if (stateManager.getCurrentViewState() == EditorScreenState.EDITOR_LAYER_SCREEN_STATE) {
                    stateManager.onBackPressed();
                }
                return;
            default:
                return;
        }
        confirmExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in finishIfNoScreen. Otherwise the ChangeTracker singleton
        // keeps a reference to this activity's listener.
        ChangeTracker.getInstance().listeners.remove(noopListener);
    }

    /**
     * Applies a new launch's background to the existing window: here imageAspect 0 selects
     * setBackgroundImageColor and any other value goes to setBackgroundColorInternal with that
     * aspect. A project key in text is not loaded on this path.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("EDITOR_SCREEN_PARAM_KEY")) {
            EditorParams params = intent.getParcelableExtra("EDITOR_SCREEN_PARAM_KEY");
            if (params != null) {
                // Integer.MIN_VALUE stands for no color because any int can be a valid ARGB color.
                boolean canPick = params.backgroundColor != Integer.MIN_VALUE;
                if (canPick) {

                    if (params.imageAspect == 0) {
                        stickerWindow.setBackgroundImageColor(params.backgroundColor);
                    } else {
                        stickerWindow.setBackgroundColorInternal(params.backgroundColor, params.imageAspect);
                    }

                }
                canPick = params.backgroundImage != null;
                if (canPick) {
                    stickerWindow.setBackgroundImage(params.backgroundImage);
                }
            }
        }

        // A changed-text broadcast updates both the original and the shown text of the focused
        // StickerText; a missing extra or a non-text focus leaves it unchanged.
        if ("EDITOR_INPUT_TEXT_CHANGED_ACTION".equals(intent.getAction())) {

            if (stickerWindow != null) {
                String inputString;
                Sticker textSticker = stickerWindow.getStickerItemFocused();
                if (textSticker instanceof StickerText) {
                    if ((inputString = intent.getStringExtra("EDITOR_INPUT_TEXT_KEY")) != null) {
                        StickerText stickerText = (StickerText) textSticker;
                        stickerText.setOriginalText(inputString);
                        stickerText.setText(inputString);
                    }
                }

            }
        }

        // When a font has been added, only a FontPanel that is currently shown reloads its list.
        if ("EDITOR_FONT_ADDED_CHANGED_ACTION".equals(intent.getAction())) {
            if (stateManager != null) {
                StickerScreen stickerScreen = stateManager.getCurrentScreen();
                if (stickerScreen instanceof FontPanel) {
                    ((FontPanel) stickerScreen).loadFonts();
                }
            }
        }
    }

    /**
     * Keeps the open color wheel and the layer list in step after a text sticker finishes
     * changing.
     */
    @Override
    public void onComplete() {
        if (stateManager.getCurrentScreen() instanceof TextColorWheelScreen) {
            ((TextColorWheelScreen) stateManager.getCurrentScreen()).updateWheelColors();
        }

        if (layerPanel != null) {
            // The cast requires that setLayerPanel only ever receives a LayerScreenFragment;
            // anything else throws here.
            LayerScreenFragment layerFragment = (LayerScreenFragment) layerPanel;
            StickerLayerItem selectedItem = layerFragment.getSelectedLayer();
            if (selectedItem != null) {
                layerFragment.adapter.notifyItemChanged(layerFragment.layers.indexOf(selectedItem));
            }
        }
    }

    /**
     * Wires the footer buttons, tabs and sticker callbacks to this activity and installs the
     * view-state listener that updates the header and tabs.
     */
    @Override
    public void setupData() {
        saveButton.setOnClickListener(this);
        enterTextButton.setOnClickListener(this);
        toolsTab.setOnClickListener(this);
        layerTab.setOnClickListener(this);
        stickerWindow.setOnStickerViewChangeListener(this);
        // Every text sticker reported through onStickerDoubleTapped opens the enter-text screen.
        StickerListener listener = new StickerListener() {
            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                if (sticker instanceof StickerText) {
                    StickerText textStickerView = (StickerText) sticker;

                    if (!TextUtils.isEmpty(textStickerView.getText())) {
                        ((ScreenStateManager) BaseApplication.appConfig).openEnterTextScreen(textStickerView.getText(), EditorScreenActivity.this);
                    } else {
                        ((ScreenStateManager) BaseApplication.appConfig).openEnterTextScreen("", EditorScreenActivity.this);
                    }

                }
            }

            @Override
            public void onStickerTapped(Sticker sticker) {

            }
        };

        stickerWindow.stickerListeners.add(listener);

        backButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        editorBackButton.setOnClickListener(this);
        // On each view-state change: the perspective state swaps save for reset, the creator state
        // hides the inner back button, and only the layer state highlights the layer tab, while
        // all other states select the tools tab through updateTabSelection.
        stateManager.listener = new EditorViewStateManager.ViewStateListener() {
            @Override
            public void onViewStateChanged(EditorScreenState state) {
                if (state == EditorScreenState.EDITOR_BG_IMAGE_PERSPECTIVE_STATE) {
                    saveButton.setVisibility(View.INVISIBLE);
                    resetButton.setVisibility(View.VISIBLE);
                } else {
                    saveButton.setVisibility(View.VISIBLE);
                    resetButton.setVisibility(View.INVISIBLE);
                }

                if (state == EditorScreenState.EDITOR_CREATOR_SCREEN_STATE) {
                    editorBackButton.setVisibility(View.INVISIBLE);
                } else {
                    editorBackButton.setVisibility(View.VISIBLE);
                }

                if (state == EditorScreenState.EDITOR_LAYER_SCREEN_STATE) {
                    // Highlight the layer tab
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        layerTab.setTextAppearance(R.style.style_text_view_tool_selected);
                        toolsTab.setTextAppearance(R.style.style_text_view_tool_unselected);
                    } else {
                        layerTab.setTextAppearance(EditorScreenActivity.this, R.style.style_text_view_tool_selected);
                        toolsTab.setTextAppearance(EditorScreenActivity.this, R.style.style_text_view_tool_unselected);
                    }
                    layerTab.setBackgroundResource(R.drawable.editor_screen_footer_tv_tool_selected_background);
                    toolsTab.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    updateTabSelection();
                }

            }
        };

        // onImageReady depends on this object, so it must not be called before setupData.
        previewAnimator = new PreviewAnimator();
        updateTabSelection();
    }

    /**
     * Finds the views and builds the footer stack and state manager; the footer must be a
     * CoordinatorLayout child whose behavior is a CustomBottomSheetBehavior, or an
     * IllegalArgumentException is thrown.
     */
    @Override
    public void setupViews() {
        footerLayout = findViewById(R.id.editor_footer);
        enterTextButton = findViewById(R.id.btn_enter_text);
        saveButton = findViewById(R.id.btn_save);
        resetButton = findViewById(R.id.btn_reset);
        stickerWindow = findViewById(R.id.editor_sticker_window);
        backButton = findViewById(R.id.btn_back);
        editorBackButton = findViewById(R.id.editor_back_btn);
        footerController = new ScreenStack(footerLayout, this);
        final ViewGroup.LayoutParams params = footerLayout.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException(
                    "The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof CustomBottomSheetBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with BottomSheetBehavior");
        }
        bottomSheet = (CustomBottomSheetBehavior) behavior;
        stateManager = new EditorViewStateManager(this, footerController);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        moveImage = findViewById(R.id.editor_move_image);
        RelativeLayout relativeLayout = findViewById(R.id.editor_layout_parent);
        toolsTab = findViewById(R.id.editor_tv_tools);
        layerTab = findViewById(R.id.editor_tv_layer);
        LinearLayout tabLayout = findViewById(R.id.editor_ll_tab_layout);
        // Heights are known only after layout, so both sizes are computed in a runnable posted to
        // the coordinator.
        coordinatorLayout.post(new Runnable() {
            @Override
            public void run() {
                bottomPadding = coordinatorLayout.getHeight() / 2 - ScreenUtils.dpToPx(120, EditorScreenActivity.this);
                halfHeight = coordinatorLayout.getHeight() / 2;

            }
        });
        // Sets the footer to halfHeight, the value computed in the coordinator's posted runnable,
        // then registers the sheet callback.
        footerLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = footerLayout.getLayoutParams();

                params.height = halfHeight;
                footerLayout.setLayoutParams(params);
                bottomSheetCallback = new CustomBottomSheetBehavior.SheetCallback() {
                    @Override
                    public void onSlide(View view, float slideOffset) {
                        // The slide offset becomes bottom padding for the sticker window: with
                        // bottomPadding 560, an offset of 0.5 gives 280px.
                        slideOffset *= bottomPadding;
                        stickerWindow.setStickerViewPaddingBottom(slideOffset);

                    }

                    @Override
                    public void onStateChanged(View view, int newState) {
                        // States other than 1, 3 and 4 fall through the switch and change nothing.
                        switch (newState) {
                            case 1:
                                // Dragging: collapse again if requested, otherwise show the current screen
                                if (keepCollapsed) {
                                    bottomSheet.setState(4);
                                } else if (stateManager.getCurrentScreen() != null) {
                                    stateManager.getCurrentScreen().onSheetExpandedChanged(true);
                                }
                                break;
                            case 3:
                                // Change current screen visibility
                                if (stateManager.getCurrentScreen() != null) {
                                    stateManager.getCurrentScreen().onSheetExpandedChanged(isSheetExpanded());
                                }
                                break;
                            case 4:
                                // Change current screen visibility
                                if (stateManager.getCurrentScreen() != null) {
                                    stateManager.getCurrentScreen().onSheetExpandedChanged(isSheetExpanded());
                                }

                                // Queued actions run in the order they were pushed, and the list
                                // is cleared only after the loop, so each runs exactly once. An
                                // action that calls runWhenSheetCollapsed here runs directly, because the
                                // sheet is no longer expanded, so nothing is added to the list
                                // while it is being iterated.
                                for (Action post : pendingActions) {
                                    post.run();
                                }
                                pendingActions.clear();
                                break;
                        }
                    }
                };
                CustomBottomSheetBehavior behavior = bottomSheet;
                // The callback is added only if the behavior's list does not already contain it.
                if (!behavior.callbacks.contains(bottomSheetCallback)) {
                    behavior.callbacks.add(bottomSheetCallback);
                }
            }
        });
    }

    /**
     * Adds a text sticker, focuses it and makes this activity its StickerText.Callback, as
     * afterViewsCreated does for imported text stickers.
     */
    @Override
    public StickerText addTextSticker() {
        sticker.render.TextSticker textSticker = new sticker.render.TextSticker(this);
        textSticker.setCallback(this);
        stickerWindow.addStickerItem(textSticker);
        stickerWindow.focusStickerItem(textSticker);

        return textSticker;
    }

    @Override
    public ResourceSticker addResourceSticker(FileImageSource resource) {
        ResourceStickerImpl item = new ResourceStickerImpl(this);
        item.setImage(resource);
        stickerWindow.addStickerItem(item);
        stickerWindow.focusStickerItem(item);

        return item;
    }

    /**
     * A launch without the params extra finishes at once; with it, the background is applied and a
     * non-empty text is loaded as a project key.
     */
    @Override
    public void afterViewsCreated() {
        if (getIntent().hasExtra("EDITOR_SCREEN_PARAM_KEY")) {
            params = getIntent().getParcelableExtra("EDITOR_SCREEN_PARAM_KEY");
            if (params != null) {

                boolean canPick = params.backgroundColor != Integer.MIN_VALUE;
                if (canPick) {

                    // Here imageAspect -1 selects setBackgroundImageColor, and any other value,
                    // including the default 0, goes to setBackgroundColorInternal with that
                    // aspect.
                    if (params.imageAspect == -1) {
                        stickerWindow.setBackgroundImageColor(params.backgroundColor);
                    } else {
                        stickerWindow.setBackgroundColorInternal(params.backgroundColor, params.imageAspect);
                    }

                }
                canPick = params.backgroundImage != null;
                if (canPick) {
                    stickerWindow.setBackgroundImage(params.backgroundImage);

                }

                // An empty text means no project to load. Imported text stickers get this activity
                // as their callback, as addTextSticker does for new ones.
                if (!params.text.isEmpty()) {
                    ProjectTable projectTable = (ProjectTable) TableManager.getInstance().tableByName("tbl_project");
                    // The project table is expected to hold a record for the key, since its file
                    // path is read without a check.
                    DownloadRecord record = projectTable.findByKey(params.text);
                    stickerWindow.importState(record.filePath);
                    for (Sticker sticker : stickerWindow.getListStickerItem()) {
                        if (sticker instanceof StickerText) {
                            ((StickerText) sticker).setCallback(this);
                        }
                    }
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean isSourceInUse(String path) {
        // A path counts as taken only when it equals an image sticker's source; stickers without
        // an image are skipped.
        for (Sticker sticker : stickerWindow.getListStickerItem()) {
            if (sticker instanceof StickerItem) {
                StickerItem itemSticker = (StickerItem) sticker;
                if (itemSticker.getImage() != null
                        && path.equals(itemSticker.getImage().getSource())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public Sticker getFocusedSticker() {
        return stickerWindow.getStickerItemFocused();
    }

    /**
     * Only a request for the editor state finishes this activity; other states are ignored here.
     */
    @Override
    public void onScreenFinishRequested(ScreenState screen) {
        if (screen == ScreenState.EDITOR_SCREEN_STATE) {
            finish();
        }
    }

    @Override
    public BackgroundImage getBackgroundImage() {
        return stickerWindow.getBackgroundImage();
    }

    @Override
    public StickerWindowViewImpl getStickerWindow() {
        return stickerWindow;
    }

    /**
     * Marks the tools tab as selected and the layer tab as unselected in both text style and
     * background.
     */
    public final void updateTabSelection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layerTab.setTextAppearance(R.style.style_text_view_tool_unselected);
            toolsTab.setTextAppearance(R.style.style_text_view_tool_selected);
        } else {
            layerTab.setTextAppearance(this, R.style.style_text_view_tool_unselected);
            toolsTab.setTextAppearance(this, R.style.style_text_view_tool_selected);
        }
        toolsTab.setBackgroundResource(R.drawable.editor_screen_footer_tv_tool_selected_background);
        layerTab.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Returns the background's source only when it is an ImageSource, and null otherwise.
     */
    @Override
    public ImageSource getEditorModel() {
        if (stickerWindow.getBackgroundImage().getSource() instanceof ImageSource) {
            return (ImageSource) stickerWindow.getBackgroundImage().getSource();
        }
        return null;
    }

    /**
     * Returns halfHeight, which stays -1 until the coordinator's posted runnable has run.
     */
    @Override
    public int getFooterHeight() {
        return halfHeight;
    }

    @Override
    public ViewGroup getContainer() {
        return footerLayout;
    }

    @Override
    public BaseActivity getAnimationHost() {
        return EditorScreenActivity.this;
    }

    @Override
    public void setLayerPanel(StickerCallback call) {
        layerPanel = call;
    }

    /**
     * Hands out the same background handler that the export task is posted to.
     */
    @Override
    public Handler getHandler() {
        return getBackgroundHandler();
    }

    @Override
    public CustomBottomSheetBehavior getBottomSheet() {
        return bottomSheet;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * Every fragment in the support fragment manager that implements RecentRefreshListener
     * refreshes its recent list.
     */
    @Override
    public void refreshRecentLists() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof RecentRefreshListener) {
                ((RecentRefreshListener) fragment).refreshRecent();
            }
        }

    }

    /**
     * With the sheet expanded the action is queued and the sheet set to collapsed, so it runs from
     * the state-4 callback; in any other state it runs at once on the caller's thread.
     */
    @Override
    public void runWhenSheetCollapsed(Action action) {

        if (isSheetExpanded()) {
            pendingActions.add(action);
            // 4: bottom sheet collapsed
            bottomSheet.setState(4);
        } else {
            action.run();
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();

    }

    /**
     * Code 2 is the storage request made on save; the result is logged and the export dialog opens
     * only if the permission is now granted. super is called for every code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            AndroidUtils.logPermissionResults(this, permissions);
            if (AndroidUtils.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                showExportSizeDialog();
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * keepCollapsed holds the sheet collapsed, and a drag snaps it back. Passing false expands it
     * through expandSheet. With no sheet yet, only the flag changes.
     */
    @Override
    public void keepSheetCollapsed(boolean keep) {
        keepCollapsed = keep;
        if (keep && bottomSheet != null) {
            bottomSheet.setState(4);
        } else {
            if (bottomSheet != null) {
                expandSheet();
            }
        }
    }

    @Override
    public void selectSticker(Sticker sticker) {
        stickerWindow.focusStickerItem(sticker);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_editor_screen;
    }

    /**
     * Has no methods; PreviewAnimator only holds the instance passed to onImageReady.
     */
    public interface PreviewCallback {

    }

    /**
     * Holds the geometry that onImageReady sets for moving the preview image;
     * ImageMoveAnimationListener reads it on each frame of a 0-to-1 animation lasting one second
     * that speeds up as it goes. REVERSE takes effect only with a nonzero repeat count, which this
     * constructor leaves unset.
     */
    public class PreviewAnimator {
        public final EditorScreenActivity activity = EditorScreenActivity.this;
        public float left;
        public float top;
        public float offsetX;
        public float offsetY;
        public float bitmapWidth;
        public float scale;
        public PreviewCallback callback;
        public ValueAnimator animator;

        public PreviewAnimator() {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ImageMoveAnimationListener(this));
            animator.setDuration(1_000);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
    }

    /**
     * Launch parameters of the editor screen.
     */
    public static class EditorParams implements Parcelable {

        /**
         * Integer.MIN_VALUE means no background color; both readers skip the color step on this
         * value.
         */
        public int backgroundColor = Integer.MIN_VALUE;
        public ImageSource backgroundImage = null;
        /**
         * afterViewsCreated calls isEmpty on this, so it must stay non-null; the empty default
         * means no project to load.
         */
        public String text = "";
        /**
         * Read differently by the two readers: afterViewsCreated treats -1 as the plain-color
         * case, onNewIntent treats 0 that way.
         */
        public float imageAspect = 0;

        public EditorParams() {
        }

        /**
         * Fields are read in the same order writeToParcel writes them: int, parcelable, string,
         * float; changing one side alone breaks unparceling.
         */
        public EditorParams(Parcel in) {
            backgroundColor = in.readInt();
            backgroundImage = in.readParcelable(ImageSource.class.getClassLoader());
            text = in.readString();
            imageAspect = in.readFloat();
        }

        public static final Creator<EditorParams> CREATOR = new Creator<EditorParams>() {
            @Override
            public EditorParams createFromParcel(Parcel in) {
                return new EditorParams(in);
            }

            @Override
            public EditorParams[] newArray(int size) {
                return new EditorParams[size];
            }
        };

        /**
         * No file descriptors are written, so 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(backgroundColor);
            dest.writeParcelable(backgroundImage, flags);
            dest.writeString(text);
            dest.writeFloat(imageAspect);
        }
    }
}
