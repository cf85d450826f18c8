/*
 * Acts as a menu for the background panels. Each of six buttons forwards its matching TextAction,
 * with the current sticker, to editor.stickerTextOnClicked. When the panel comes on top it keeps
 * the sheet collapsed. It also hides the opacity button when the sticker has a transparent
 * background color and a gradient value of -1.
 */
package app.editor.text.padding;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.editor.screens.EditorViewStateManager;
import editor.text.panel.BaseTextPanel;
import com.example.textart.ui.common.LockFunctionLayout;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

public class TextBackgroundScreen extends BaseTextPanel implements View.OnClickListener {

    public LockFunctionLayout colorButton;
    public LockFunctionLayout gradientButton;
    public LockFunctionLayout opacityButton;
    public LockFunctionLayout borderButton;
    public LockFunctionLayout cornerButton;
    public LockFunctionLayout paddingButton;

    public TextBackgroundScreen(EditorViewStateManager editor, StickerText sticker) {
        super(editor, sticker);
    }

    @Override
    public void initialize() {
        // All six buttons share this one onClick, which tells them apart by view id.
        colorButton.setOnClickListener(this);
        gradientButton.setOnClickListener(this);
        opacityButton.setOnClickListener(this);
        borderButton.setOnClickListener(this);
        cornerButton.setOnClickListener(this);
        paddingButton.setOnClickListener(this);
    }

    @Override
    public void bindView(View view) {
        colorButton = view.findViewById(R.id.btn_bg_color);
        gradientButton = view.findViewById(R.id.btn_bg_gradient);
        opacityButton = view.findViewById(R.id.btn_bg_opacity);
        borderButton = view.findViewById(R.id.btn_bg_border);
        cornerButton = view.findViewById(R.id.btn_bg_corner);
        paddingButton = view.findViewById(R.id.btn_bg_padding);
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(controller.getAnimationHost()).inflate(R.layout.editor_text_background_screen, parent, false);
    }

    @Override
    public void onClick(View view) {
        // Ids that are not listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.btn_bg_color:
                // Clicks are routed through the editor field, while sheet control in onBecameTop
                // goes through controller.
                editor.stickerTextOnClicked(EditorViewStateManager.TextAction.BG_COLOR_BUTTON, sticker);
                break;
            case R.id.btn_bg_gradient:
                editor.stickerTextOnClicked(EditorViewStateManager.TextAction.BG_GRADIENT_BUTTON, sticker);
                break;
            case R.id.btn_bg_opacity:
                editor.stickerTextOnClicked(EditorViewStateManager.TextAction.BG_OPACITY_BUTTON, sticker);
                break;
            case R.id.btn_bg_border:
                editor.stickerTextOnClicked(EditorViewStateManager.TextAction.BG_BORDER_BUTTON, sticker);
                break;
            case R.id.btn_bg_corner:
                editor.stickerTextOnClicked(EditorViewStateManager.TextAction.BG_CORNER_BUTTON, sticker);
                break;
            case R.id.btn_bg_padding:
                editor.stickerTextOnClicked(EditorViewStateManager.TextAction.BG_PADDING_BUTTON, sticker);
                break;
        }
    }

    @Override
    public void onBecameTop() {
        // The opacity button's visibility is recomputed each time this panel comes on top. This
        // picks up any color or gradient changes made in the sub-panels.
        super.onBecameTop();
        if (controller != null) {
            // Once on top, this panel keeps the sheet collapsed.
            controller.keepSheetCollapsed(true);
        }
        // Opacity only applies when a background color or gradient is set
        opacityButton.setVisibility(sticker.getBackgroundColor() == Color.TRANSPARENT && sticker.getBackgroundGradientResId() == -1 ? View.GONE : View.VISIBLE);
    }
}
