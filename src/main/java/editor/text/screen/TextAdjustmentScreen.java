/*
 * A panel of three buttons for resize, curve and position. None of them changes the sticker here:
 * each click passes an action and the current sticker to editor.stickerTextOnClicked. bindView
 * finds the buttons in the inflated layout, and initialize registers this panel as their click
 * listener, so bindView must run before initialize or those fields are still null.
 */
package editor.text.screen;

import android.view.View;
import android.view.ViewGroup;

import com.example.textart.ui.common.LockFunctionLayout;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

import app.common.util.helper.MessageBuilder;
import app.editor.screens.EditorViewStateManager;
import editor.text.panel.BaseTextPanel;

public class TextAdjustmentScreen extends BaseTextPanel implements View.OnClickListener {
    public LockFunctionLayout curveButton;
    public LockFunctionLayout resizeButton;
    public LockFunctionLayout positionButton;

    public TextAdjustmentScreen(EditorViewStateManager controller, StickerText sticker) {
        super(controller, sticker);
    }

    @Override
    public View createView(ViewGroup parentView) {
        return MessageBuilder.inflate(controller, R.layout.editor_text_adjustment_screen, parentView, false);
    }

    @Override
    public void initialize() {
        resizeButton.setOnClickListener(this);
        curveButton.setOnClickListener(this);
        positionButton.setOnClickListener(this);
    }

    @Override
    public void bindView(View controlView) {
        resizeButton = controlView.findViewById(R.id.btn_edit_text_resize);
        curveButton = controlView.findViewById(R.id.btn_edit_text_curve);
        positionButton = controlView.findViewById(R.id.btn_edit_text_position);
    }

    @Override
    public void onClick(View v) {
        // The click is matched by view id. Each case sends exactly one TextAction, and an id that
        // matches no case does nothing.
        switch (v.getId()) {
            case R.id.btn_edit_text_resize:
                editor.stickerTextOnClicked(EditorViewStateManager.TextAction.RESIZE_BUTTON, sticker);
                break;

            case R.id.btn_edit_text_curve:
                editor.stickerTextOnClicked(EditorViewStateManager.TextAction.CURVE_BUTTON, sticker);
                break;

            case R.id.btn_edit_text_position:
                editor.stickerTextOnClicked(EditorViewStateManager.TextAction.POSITION_BUTTON, sticker);
                break;
        }
    }
    @Override
    public void onBecameTop() {
        // The base handler runs first. The sheet is then held collapsed, and that step is skipped
        // when no controller is set.
        super.onBecameTop();
        if (controller != null) {
            controller.keepSheetCollapsed(true);
        }
    }
}
