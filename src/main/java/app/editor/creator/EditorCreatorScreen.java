/*
 * Shows the editor's first tool menu and turns its four buttons into actions. bindView finds the
 * buttons in the inflated layout and initialize then registers this screen as their click
 * listener, so initialize needs bindView to have run first. Background, text and decoration taps
 * go to the navigator as CreatorAction values, while hand drawing goes straight to the controller.
 */
package app.editor.creator;

import android.view.View;
import android.view.ViewGroup;

import com.picstextphotoeditor.addtextonphoto.R;

import app.editor.screens.EditorViewStateManager;
import app.editor.screens.StickerScreen;
import app.common.util.helper.MessageBuilder;

public class EditorCreatorScreen extends StickerScreen implements View.OnClickListener {

    /**
     * Kept so onClick can report choices; the superclass constructor receives only the navigator's
     * container.
     */
    public EditorViewStateManager navigator;

    public View btnBackground;
    public View btnAddText;
    public View btnDecoration;
    public View btnHandDraw;

    public EditorCreatorScreen(EditorViewStateManager navigator) {
        super(navigator.getContainer());
        this.navigator = navigator;
    }

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(this.controller, R.layout.editor_creator_screen, container, false);
    }

    @Override
    public void initialize() {
        this.btnBackground.setOnClickListener(this);
        this.btnAddText.setOnClickListener(this);
        this.btnDecoration.setOnClickListener(this);
        this.btnHandDraw.setOnClickListener(this);
    }

    @Override
    public void bindView(View parent) {
        this.btnBackground = parent.findViewById(R.id.btn_background);
        this.btnAddText = parent.findViewById(R.id.btn_add_text);
        this.btnDecoration = parent.findViewById(R.id.btn_decoration);
        this.btnHandDraw = parent.findViewById(R.id.btn_hand_draw);
    }

    @Override
    public void onBecameTop() {
        // Keeps the sheet collapsed once on top. The null check covers a screen on top without a
        // controller.
        super.onBecameTop();
        if (this.controller != null) {
            this.controller.keepSheetCollapsed(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_background:
                // The current background image travels with the BACKGROUND action.
                this.navigator.creatorOnClicked(EditorViewStateManager.CreatorAction.BACKGROUND, this.controller.getBackgroundImage());
                break;
            case R.id.btn_add_text:
                // addTextSticker is called before the navigator hears of the tap, and its result
                // is what ADD_NEW_TEXT carries.
                this.navigator.creatorOnClicked(EditorViewStateManager.CreatorAction.ADD_NEW_TEXT, this.controller.addTextSticker());
                break;
            case R.id.btn_decoration:
                this.navigator.creatorOnClicked(EditorViewStateManager.CreatorAction.DECORATIONS);
                break;
            case R.id.btn_hand_draw:
                // Hand drawing skips the navigator and is opened through the controller with
                // false.
                this.controller.openHandDraw(false);
                break;
        }
    }
}
