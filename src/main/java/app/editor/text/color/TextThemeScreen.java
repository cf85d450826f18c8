/*
 * Four buttons, each forwarding one TextAction and the current sticker to the editor's
 * stickerTextOnClicked, which decides what opens next. bindView fills the four button fields that
 * initialize then attaches listeners to, so initialize depends on bindView having run first. The
 * sticker is read at click time, so each action uses whichever sticker the panel holds at that
 * moment.
 */
package app.editor.text.color;

import android.view.View;
import android.view.ViewGroup;

import app.editor.screens.EditorViewStateManager;
import editor.text.panel.BaseTextPanel;

import com.example.textart.ui.common.LockFunctionLayout;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

import app.common.util.helper.MessageBuilder;

public class TextThemeScreen extends BaseTextPanel implements View.OnClickListener{

    public LockFunctionLayout colorButton;
    public LockFunctionLayout gradientButton;
    public LockFunctionLayout paletteButton;
    public LockFunctionLayout colorWheelButton;

    /**
     * The manager and sticker go to BaseTextPanel, which supplies the editor and sticker fields
     * used in onClick.
     */
    public TextThemeScreen(EditorViewStateManager manager, StickerText sticker) {
        super(manager, sticker);
    }

    @Override
    public void initialize() {
        colorButton.setOnClickListener(this);
        gradientButton.setOnClickListener(this);
        paletteButton.setOnClickListener(this);
        colorWheelButton.setOnClickListener(this);

    }

    @Override
    public void bindView(View view) {
        colorButton = view.findViewById(R.id.btn_txt_theme_color);
        gradientButton = view.findViewById(R.id.btn_txt_theme_gradient);
        paletteButton = view.findViewById(R.id.btn_txt_theme_palette);
        colorWheelButton = view.findViewById(R.id.btn_txt_theme_color_wheel);
    }


    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(controller, R.layout.editor_text_theme_screen, container, false);
    }

    @Override
    public void onClick(View v) {
         // Each button id maps to exactly one action; a click from any other view falls through
         // and does nothing.
         switch (v.getId()){
            case R.id.btn_txt_theme_color:
                editor.stickerTextOnClicked(EditorViewStateManager.TextAction.TEXT_COLOR_BUTTON, sticker);
                break;
            case R.id.btn_txt_theme_gradient:
                editor.stickerTextOnClicked(EditorViewStateManager.TextAction.TEXT_GRADIENT_BUTTON, sticker);
                break;
            case R.id.btn_txt_theme_palette:
                editor.stickerTextOnClicked(EditorViewStateManager.TextAction.TEXT_PALETTE_BUTTON, sticker);
                break;
            case R.id.btn_txt_theme_color_wheel:
                editor.stickerTextOnClicked(EditorViewStateManager.TextAction.TEXT_COLOR_WHEEL_BUTTON, sticker);
                break;
        }
    }

    /**
     * Keeps the sheet collapsed once on top, while the palette panel lets it expand.
     */
    @Override
    public void onBecameTop() {
        // The base class runs first; the collapse is skipped when there is no controller.
        super.onBecameTop();
        if (controller != null) {
            controller.keepSheetCollapsed(true);
        }
    }

}
