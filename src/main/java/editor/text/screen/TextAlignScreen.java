/*
 * Sets the edited sticker's text alignment to left, center or right from three image buttons.
 * bindView looks the buttons up and initialize attaches this panel as their listener, so bindView
 * must come first. Each click writes to the sticker directly.
 */
package editor.text.screen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

import app.common.util.helper.MessageBuilder;
import app.editor.screens.EditorViewStateManager;
import editor.text.panel.BaseTextPanel;

public class TextAlignScreen extends BaseTextPanel implements View.OnClickListener {
    public ImageView alignLeftButton;
    public ImageView alignCenterButton;
    public ImageView alignRightButton;

    public TextAlignScreen(EditorViewStateManager controller, StickerText sticker) {
        super(controller, sticker);
    }

    @Override
    public View createView(ViewGroup parentView) {
        return MessageBuilder.inflate(controller, R.layout.editor_text_align_screen, parentView, false);
    }

    @Override
    public void initialize() {
        alignLeftButton.setOnClickListener(this);
        alignCenterButton.setOnClickListener(this);
        alignRightButton.setOnClickListener(this);
    }

    @Override
    public void bindView(View controlView) {
        alignLeftButton = controlView.findViewById(R.id.btn_align_left);
        alignCenterButton = controlView.findViewById(R.id.btn_align_center);
        alignRightButton = controlView.findViewById(R.id.btn_align_right);
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one AlignType. A repeated click sets the same value again, and an
        // unmatched id leaves the sticker as it was.
        switch (v.getId()) {
            case R.id.btn_align_left:
                sticker.setAlignType(StickerText.AlignType.LEFT);
                break;

            case R.id.btn_align_center:
                sticker.setAlignType(StickerText.AlignType.CENTER);
                break;

            case R.id.btn_align_right:
                sticker.setAlignType(StickerText.AlignType.RIGHT);
                break;

        }
    }
    @Override
    public void onBecameTop() {
        // Calls the base handler, then asks a non-null controller to keep the sheet collapsed.
        super.onBecameTop();
        if (controller != null) {
            controller.keepSheetCollapsed(true);
        }
    }
}
