/*
 * Shows the top-level menu for the background image and sends each button either to the editor or
 * to a source chooser. Filters, layer, black-and-white and adjustment first check that the image
 * has a bitmap. Without one, a snackbar asks the user to pick an image and offers to open the
 * chooser. The replace button always opens the chooser. That chooser is an ImageSourceSheet, built
 * once, kept in chooserSheet and shown again on later requests.
 */
package app.editor.background;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.common.util.helper.MessageBuilder;
import app.editor.screens.EditorHost;
import app.editor.screens.EditorViewStateManager;
import app.storage.ScreenUtils;
import com.example.textart.ui.common.LockFunctionLayout;
import com.google.android.material.snackbar.Snackbar;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.BackgroundImage;

public class BackgroundMainPanel extends BackgroundPanel implements View.OnClickListener {
    /**
     * These lock-aware buttons are found in bindView, and initialize sets this panel as their
     * click listener, so bindView must run before it.
     */
    public LockFunctionLayout replaceButton;
    public LockFunctionLayout filtersButton;
    public LockFunctionLayout layerButton;
    public LockFunctionLayout blackWhiteButton;
    public LockFunctionLayout adjustmentButton;

    /**
     * Null until the first showBackgroundChooser call, then reused for every later call.
     */
    public ImageSourceSheet chooserSheet;

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(controller,
                R.layout.editor_bg_image_main_screen, container, false);
    }

    @Override
    public void initialize() {
        replaceButton.setOnClickListener(this);
        filtersButton.setOnClickListener(this);
        layerButton.setOnClickListener(this);
        blackWhiteButton.setOnClickListener(this);
        adjustmentButton.setOnClickListener(this);
    }

    public BackgroundMainPanel(EditorViewStateManager editor, BackgroundImage backgroundImage) {
        super(editor, backgroundImage);
    }

    @Override
    public void bindView(View view) {
        replaceButton = view.findViewById(R.id.btn_replace_background_image);
        filtersButton = view.findViewById(R.id.btn_filters_background_image);
        layerButton = view.findViewById(R.id.btn_layer_background_image);
        blackWhiteButton = view.findViewById(R.id.btn_black_white_background_image);
        adjustmentButton = view.findViewById(R.id.btn_adjustment_background_image);
    }

    @Override
    public void onClick(View v) {
        // An id not listed here falls through and nothing happens.
        switch (v.getId()) {
            case R.id.btn_black_white_background_image:
                // Every action except replace needs an image. Returning here skips the editor
                // call, so no panel opens on an empty background.
                if (!backgroundImage.hasImage()) {
                    showReplaceHint();
                    return;
                }
                editor.backgroundImageOnClicked(EditorViewStateManager.BackgroundAction.BLACK_WHITE_BUTTON, backgroundImage);
                break;
            case R.id.btn_adjustment_background_image:
                if (!backgroundImage.hasImage()) {
                    showReplaceHint();
                    return;
                }
                editor.backgroundImageOnClicked(EditorViewStateManager.BackgroundAction.ADJUSTMENT_BUTTON, backgroundImage);
                break;
            case R.id.btn_layer_background_image:
                if (!backgroundImage.hasImage()) {
                    showReplaceHint();
                    return;
                }
                editor.backgroundImageOnClicked(EditorViewStateManager.BackgroundAction.LAYER_BUTTON, backgroundImage);
                break;
            // Replace has no image check, so it works on an empty background as well.
            case R.id.btn_replace_background_image:
                showBackgroundChooser();
                break;
            case R.id.btn_filters_background_image:
                if (!backgroundImage.hasImage()) {
                    showReplaceHint();
                    return;
                }
                editor.backgroundImageOnClicked(EditorViewStateManager.BackgroundAction.FILTER_BUTTON, backgroundImage);
                break;
        }
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (controller != null) {
            controller.keepSheetCollapsed(true);
        }
    }

    public final void showBackgroundChooser() {
        EditorHost context = controller;

        if (chooserSheet == null) {
            // Converts 120 dp to pixels for the host's screen density and passes the result in the
            // sheet's arguments under bundle_bottom_sheet_height.
            int height = ScreenUtils.dpToPx(120.0F, context.getAnimationHost());
            ImageSourceSheet sheet = new ImageSourceSheet();
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_bottom_sheet_height", height);
            sheet.setArguments(bundle);
            chooserSheet = sheet;
            // The listener is set before show and holds a reference back to this panel.
            sheet.listener = new ReplaceSourceListener(this);
            sheet.show(controller.getAnimationHost().getSupportFragmentManager(), null);
        } else if (!chooserSheet.isAdded()) {
            chooserSheet.show(controller.getAnimationHost().getSupportFragmentManager(), null);
        }
    }

    /**
     * Shows a snackbar anchored from the replace button. Its action text reopens the background
     * chooser.
     */
    public final void showReplaceHint() {
        // Snackbar.make needs a view to find a parent layout. It uses the replace button, so
        // bindView must have run.
        View view = replaceButton;
        String contentText = controller.getAnimationHost().getString(R.string.edtior_choose_background_is_image_and_try_again);
        String actionText = controller.getAnimationHost().getString(R.string.change);
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackgroundChooser();
            }
        };
        // The hint stays up for LENGTH_LONG. Tapping its action text calls showBackgroundChooser,
        // the same path the replace button takes.
        Snackbar.make(view, contentText, Snackbar.LENGTH_LONG).setAction(actionText, onClickListener).show();
    }

    /**
     * The sheet's listener: ImageSourceSheet reaches this panel through it.
     */
    public static class ReplaceSourceListener implements ImageSourceSheet.ImageSourceListener {
        public final BackgroundMainPanel panel;

        public ReplaceSourceListener(BackgroundMainPanel panel) {
            this.panel = panel;
        }
    }
}
