/*
 * Edits the background image's brightness with a seek bar and a reset button. Each time the panel
 * is shown or a sticker gains focus, the bar and its label are loaded from the image's current
 * level. Bar changes and resets post applyBrightness on the controller's handler. When it runs,
 * applyBrightness reads the bar's value and writes it to the image.
 */
package app.editor.background;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.editor.screens.EditorViewStateManager;
import com.example.textart.common.BaseApplication;
import com.example.textart.common.views.RangerSeekBar;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.BackgroundImage;
import sticker.api.Sticker;

import java.util.Locale;

public class BrightnessPanel extends BackgroundPanel
        implements View.OnClickListener, RangerSeekBar.OnProgressRangeSeekListener {
    public TextView brightnessValueText;
    public RangerSeekBar brightnessSeekBar;
    public ImageView resetButton;

    public Runnable applyBrightness = new Runnable() {
        @Override
        public void run() {
            // The value is read from the bar at run time, not from the change event, so a burst of
            // changes ends with the bar's last position.
            backgroundImage.setBrightnessLevel(brightnessSeekBar.getCurrentValue());
        }
    };

    @Override
    public void show() {
        super.show();

        brightnessSeekBar.setCurrentValue(backgroundImage.getBrightnessLevel());
        showBrightnessValue(brightnessSeekBar.getCurrentValue());
    }

    @Override
    public void onStickerFocused(Sticker sticker) {
        // The focused sticker itself is not used; the bar is simply reloaded from the image.
        brightnessSeekBar.setCurrentValue(backgroundImage.getBrightnessLevel());

        showBrightnessValue(brightnessSeekBar.getCurrentValue());
    }

    @Override
    public View createView(ViewGroup container) {
        return LayoutInflater.from(BaseApplication.appContext)
                .inflate(R.layout.editor_bg_image_brightness_screen, container, false);
    }

    @Override
    public void initialize() {
        resetButton.setOnClickListener(this);
        brightnessSeekBar.setOnProgressRangeSeekChanged(this);
    }

    public BrightnessPanel(EditorViewStateManager editor, BackgroundImage backgroundImage) {
        super(editor, backgroundImage);
    }

    @Override
    public void bindView(View view) {
        brightnessValueText = view.findViewById(R.id.tv_brightness_value);
        brightnessSeekBar = view.findViewById(R.id.seekbar_brightness);
        resetButton = view.findViewById(R.id.btn_reset_brightness);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressRangeChanged(SeekBar seekBar, float value) {
        scheduleBrightness();
        // The label shows the float value truncated to an int, so 12.7 shows as 12.
        showBrightnessValue((int) value);
    }

    @Override
    public void onClick(View v) {
        // reset current brightness level
        brightnessSeekBar.setCurrentValue(0);
        showBrightnessValue(0);
        // The bar is set before scheduling, so applyBrightness reads 0 and writes it to the image.
        scheduleBrightness();
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (controller != null) {
            controller.keepSheetCollapsed(true);
        }
    }

    public final void scheduleBrightness() {
        // Dropping any queued apply before posting keeps at most one applyBrightness waiting on
        // the handler.
        controller.getHandler().removeCallbacks(applyBrightness);
        controller.getHandler().post(applyBrightness);
    }

    public final void showBrightnessValue(int value) {
        // Formats with the default locale, so the digits follow the device's language settings.
        brightnessValueText.setText(String.format(Locale.getDefault(), "%d", value));
    }
}
