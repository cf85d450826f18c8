/*
 * Shows the decorations menu and passes each button tap on to the navigator as a DecoratorAction.
 * bindView looks up the four buttons and initialize registers this screen as their click listener,
 * so bindView must have run first. While this menu is on top, the bottom sheet is held collapsed.
 */
package app.editor.decor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.picstextphotoeditor.addtextonphoto.R;

import app.editor.screens.EditorViewStateManager;
import app.editor.screens.StickerScreen;
import app.common.util.helper.MessageBuilder;

public class DecoratorMenuScreen extends StickerScreen implements View.OnClickListener {

    /**
     * Receives every menu choice; the superclass constructor gets only the navigator's container.
     */
    public EditorViewStateManager editor;

    public LinearLayout borderButton;
    public LinearLayout lineButton;
    public LinearLayout typographyButton;
    public LinearLayout stickerButton;

    public DecoratorMenuScreen(EditorViewStateManager navigator) {
        super(navigator.getContainer());
        this.editor = navigator;
    }

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(this.controller, R.layout.editor_decorator_screen, container, false);
    }

    @Override
    public void initialize() {
        this.borderButton.setOnClickListener(this);
        this.lineButton.setOnClickListener(this);
        this.typographyButton.setOnClickListener(this);
        this.stickerButton.setOnClickListener(this);
    }

    @Override
    public void bindView(View parent) {
        // Each id is cast to LinearLayout, so the layout must use that type for these buttons or
        // binding throws.
        this.borderButton = (LinearLayout) parent.findViewById(R.id.btn_decorator_border);
        this.lineButton = (LinearLayout) parent.findViewById(R.id.btn_decorator_line);
        this.typographyButton = (LinearLayout) parent.findViewById(R.id.btn_decorator_typography);
        this.stickerButton = (LinearLayout) parent.findViewById(R.id.btn_decorator_sticker);
    }

    @Override
    public void onBecameTop() {
        // Keeps the sheet collapsed once on top. The border and colour screens let it expand instead.
        super.onBecameTop();
        if (controller != null) {
            controller.keepSheetCollapsed(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button maps to one DecoratorAction: border, line, typography or sticker. Taps on
        // any other view match no case and are ignored.
        switch (v.getId()) {
            case R.id.btn_decorator_border:
                this.editor.decoratorsOnClicked(EditorViewStateManager.DecoratorAction.BORDER);
                break;
            case R.id.btn_decorator_line:
                this.editor.decoratorsOnClicked(EditorViewStateManager.DecoratorAction.LINE);
                break;
            case R.id.btn_decorator_typography:
                this.editor.decoratorsOnClicked(EditorViewStateManager.DecoratorAction.TYPO);
                break;
            case R.id.btn_decorator_sticker:
                this.editor.decoratorsOnClicked(EditorViewStateManager.DecoratorAction.STICKER);
                break;
        }
    }

}
