/*
 * Toggles text styles on a sticker with six image buttons. The bold, italic, underline, all-caps
 * and small-caps buttons each flip their style in the sticker, then set their selected state from
 * hasStyle. The none button clears every style. updateSelection syncs the buttons from the sticker
 * at initialize and on focus, so bindView must run first and the sticker must already be set.
 */
package editor.text.screen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import sticker.api.Sticker;
import app.editor.screens.EditorViewStateManager;
import editor.text.panel.BaseTextPanel;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

public class TextAppearanceScreen extends BaseTextPanel implements View.OnClickListener {

    public ImageView noneButton;
    public ImageView boldButton;
    public ImageView allCapButton;
    public ImageView smallCapButton;
    public ImageView underlineButton;
    public ImageView italicButton;

    public TextAppearanceScreen(EditorViewStateManager controller, StickerText sticker) {
        super(controller, sticker);
    }

    @Override
    public void initialize() {
        noneButton.setOnClickListener(this);
        boldButton.setOnClickListener(this);
        allCapButton.setOnClickListener(this);
        smallCapButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        // updateSelection reads the sticker passed to the constructor, so that sticker must not be
        // null here.
        updateSelection();
    }

    @Override
    public void bindView(View view) {
        noneButton = view.findViewById(R.id.editor_text_appearance_screen_iv_none);
        boldButton = view.findViewById(R.id.editor_text_appearance_screen_iv_bold);
        allCapButton = view.findViewById(R.id.editor_text_appearance_screen_iv_all_cap);
        smallCapButton = view.findViewById(R.id.editor_text_appearance_screen_iv_small_cap);
        underlineButton = view.findViewById(R.id.editor_text_appearance_screen_iv_underline);
        italicButton = view.findViewById(R.id.editor_text_appearance_screen_iv_italic);
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(controller.getAnimationHost()).inflate(R.layout.editor_text_appearance_screen, parent, false);
    }

    @Override
    public void onStickerFocused(Sticker sticker) {
        this.sticker = (StickerText) sticker;
        updateSelection();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editor_text_appearance_screen_iv_none:
                // The none button's own selected state is left unchanged.
                boldButton.setSelected(false);
                allCapButton.setSelected(false);
                smallCapButton.setSelected(false);
                underlineButton.setSelected(false);
                italicButton.setSelected(false);
                // The buttons are cleared first, then the sticker drops its styles.
                sticker.clearStyles();
                break;
            case R.id.editor_text_appearance_screen_iv_bold:
                // Toggles the style by negating hasStyle. The button then reads the flag back, so
                // it shows what the sticker actually holds.
                sticker.setStyle(StickerText.TextStyle.BOLD, !sticker.hasStyle(StickerText.TextStyle.BOLD));
                view.setSelected(sticker.hasStyle(StickerText.TextStyle.BOLD));
                break;
            case R.id.editor_text_appearance_screen_iv_all_cap:
                sticker.setStyle(StickerText.TextStyle.ALL_CAP, !sticker.hasStyle(StickerText.TextStyle.ALL_CAP));
                view.setSelected(sticker.hasStyle(StickerText.TextStyle.ALL_CAP));
                // All caps and small caps exclude each other
                if (view.isSelected()) {
                    // Only the small-caps button is deselected here. This panel does not change
                    // the sticker's SMALL_CAP flag.
                    smallCapButton.setSelected(false);
                }
                break;
            case R.id.editor_text_appearance_screen_iv_small_cap:
                sticker.setStyle(StickerText.TextStyle.SMALL_CAP, !sticker.hasStyle(StickerText.TextStyle.SMALL_CAP));
                view.setSelected(sticker.hasStyle(StickerText.TextStyle.SMALL_CAP));
                // This mirrors the all-caps case and deselects only the all-caps button.
                if (view.isSelected()) {
                    allCapButton.setSelected(false);
                }
                break;
            case R.id.editor_text_appearance_screen_iv_underline:
                sticker.setStyle(StickerText.TextStyle.UNDERLINE, !sticker.hasStyle(StickerText.TextStyle.UNDERLINE));
                view.setSelected(sticker.hasStyle(StickerText.TextStyle.UNDERLINE));
                break;
            case R.id.editor_text_appearance_screen_iv_italic:
                sticker.setStyle(StickerText.TextStyle.ITALIC, !sticker.hasStyle(StickerText.TextStyle.ITALIC));
                view.setSelected(sticker.hasStyle(StickerText.TextStyle.ITALIC));
                break;
        }
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (controller != null) {
            // Once on top, this panel keeps the sheet collapsed.
            controller.keepSheetCollapsed(true);
        }
    }

    /**
     * Sets the state of the five style buttons; the none button is not updated here.
     */
    public final void updateSelection() {
        boldButton.setSelected(sticker.hasStyle(StickerText.TextStyle.BOLD));
        italicButton.setSelected(sticker.hasStyle(StickerText.TextStyle.ITALIC));
        allCapButton.setSelected(sticker.hasStyle(StickerText.TextStyle.ALL_CAP));
        smallCapButton.setSelected(sticker.hasStyle(StickerText.TextStyle.SMALL_CAP));
        underlineButton.setSelected(sticker.hasStyle(StickerText.TextStyle.UNDERLINE));
    }
}
