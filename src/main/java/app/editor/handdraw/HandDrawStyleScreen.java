/*
 * Shows three buttons that act on one tracked TextSticker: reopen hand drawing, open an opacity
 * panel, or duplicate the sticker. The manager supplies both the container handed to the base
 * screen and the state stack that the opacity button pushes onto. initialize attaches listeners to
 * the button fields that bindView fills, so it throws NullPointerException if bindView has not
 * run. The tracked sticker starts as the constructor's and is replaced whenever a TextSticker
 * gains focus. Becoming top puts focus back on that sticker and keeps the sheet collapsed.
 */
package app.editor.handdraw;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.editor.screens.EditorScreenState;
import app.editor.screens.EditorViewStateManager;
import app.editor.screens.StickerScreen;
import app.editor.decor.ui.OpacityDecorFragment;

import com.picstextphotoeditor.addtextonphoto.R;

import app.common.util.helper.MessageBuilder;
import sticker.api.Sticker;
import sticker.api.TextSticker;

public class HandDrawStyleScreen extends StickerScreen implements View.OnClickListener{

    public EditorViewStateManager editor;
    public TextSticker paintSticker;
    public LinearLayout handDrawButton;
    public LinearLayout opacityButton;
    public LinearLayout cloneButton;

    public HandDrawStyleScreen(EditorViewStateManager manager, TextSticker paintSticker) {
        super(manager.getContainer());
        this.editor = manager;
        this.paintSticker = paintSticker;
    }
    @Override
    public void initialize() {

        handDrawButton.setOnClickListener(this);
        opacityButton.setOnClickListener(this);
        cloneButton.setOnClickListener(this);
    }

    @Override
    public void onStickerFocused(Sticker sticker) {
        // Non-text stickers are ignored, the same test canEdit uses, so paintSticker keeps the
        // last TextSticker that was focused.
        if(sticker instanceof TextSticker) {
            this.paintSticker = (TextSticker) sticker;
        }
    }

    @Override
    public void bindView(View view) {
        handDrawButton = view.findViewById(R.id.btn_edit_hand_draw);
        opacityButton = view.findViewById(R.id.btn_opacity);
        cloneButton = view.findViewById(R.id.btn_clone);
    }

    @Override
    public boolean canEdit(Sticker sticker) {
        return sticker instanceof TextSticker;
    }

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(controller, R.layout.hand_draw_style_screen, container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_edit_hand_draw:
                controller.openHandDraw(true);
                break;
            case R.id.btn_opacity:
                // opacity can only be opened from the paint screen
                if (editor.getCurrentViewState() == EditorScreenState.EDITOR_STICKER_PAINT_SCREEN_STATE) {
                    // The state is pushed before the fragment is shown, and the fragment gets
                    // whichever sticker is tracked at the moment of the click.
                    editor.pushViewState(EditorScreenState.EDITOR_STICKER_PAINT_OPACITY_SCREEN_STATE);
                    editor.screenHost.pushWithoutRemove(new OpacityDecorFragment(editor, paintSticker));
                }
                break;
            case R.id.btn_clone:
                // Clones the sticker this screen currently tracks, which may have changed through
                // onStickerFocused.
                controller.getStickerWindow().duplicateStickerItem(paintSticker);
                break;

        }

    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        // A reference comparison: if focus moved to another sticker while this screen was covered,
        // focus returns to the tracked sticker.
        if(controller != null && controller.getFocusedSticker() != paintSticker) {
            controller.getStickerWindow().focusStickerItem(paintSticker);
        }
        if (controller != null) {
            controller.keepSheetCollapsed(true);
        }
    }
}
