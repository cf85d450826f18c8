/*
 * Offers the edit actions for the background image as a row of buttons. bindView finds the six
 * buttons in the inflated layout, and initialize makes this panel their click listener, so
 * bindView has to run first. Flip and rotate change the image at once. Crop, perspective and
 * brightness are handed to the editor, which opens the matching panel for the same image.
 */
package app.editor.background;

import android.view.View;
import android.view.ViewGroup;

import app.common.util.helper.MessageBuilder;
import app.editor.screens.EditorViewStateManager;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.BackgroundImage;

public class BackgroundAdjustmentPanel extends BackgroundPanel implements View.OnClickListener {
    public View flipHorizontalButton;
    public View flipVerticalButton;
    public View rotateButton;
    public View cropButton;
    public View perspectiveButton;
    public View brightnessButton;

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(controller,
                R.layout.editor_bg_image_adjustment_screen, container, false);
    }

    @Override
    public void initialize() {
        flipHorizontalButton.setOnClickListener(this);
        flipVerticalButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        perspectiveButton.setOnClickListener(this);
        // Every button set here comes from bindView; if bindView has not run, these fields are
        // still null.
        brightnessButton.setOnClickListener(this);
    }

    public BackgroundAdjustmentPanel(EditorViewStateManager editor, BackgroundImage backgroundImage) {
        super(editor, backgroundImage);
    }

    @Override
    public void bindView(View view) {
        flipHorizontalButton = view.findViewById(R.id.btn_flip_h);
        flipVerticalButton = view.findViewById(R.id.btn_flip_v);
        rotateButton = view.findViewById(R.id.btn_rotate);
        cropButton = view.findViewById(R.id.btn_crop);
        perspectiveButton = view.findViewById(R.id.btn_perspective);
        brightnessButton = view.findViewById(R.id.btn_brightness);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, and an id not listed does nothing. The first three
        // cases change the image directly, with no call to the editor.
        switch (v.getId()) {
            case R.id.btn_flip_h:
                backgroundImage.flipHorizontally();
                break;
            case R.id.btn_flip_v:
                // The vertical flip button calls the image's plain flip method.
                backgroundImage.flip();
                break;
            case R.id.btn_rotate:
                backgroundImage.rotate();
                break;
            case R.id.btn_crop:
                // Crop, perspective and brightness pass the action and this panel's image, so the
                // editor can open the screen that handles it.
                editor.backgroundImageOnClicked(EditorViewStateManager.BackgroundAction.CROP_BUTTON, backgroundImage);
                break;
            case R.id.btn_perspective:
                editor.backgroundImageOnClicked(EditorViewStateManager.BackgroundAction.PERSPECTIVE_BUTTON, backgroundImage);
                break;
            case R.id.btn_brightness:
                editor.backgroundImageOnClicked(EditorViewStateManager.BackgroundAction.BRIGHTNESS_BUTTON, backgroundImage);
                break;
        }
    }

    @Override
    public void onBecameTop() {
        // The base screen's onBecameTop runs first, then the sheet is kept collapsed. The null check covers a
        // panel with no controller attached.
        super.onBecameTop();
        if (controller != null) {
            controller.keepSheetCollapsed(true);
        }
    }
}
