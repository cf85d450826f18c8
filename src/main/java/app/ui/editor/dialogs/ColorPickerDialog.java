package app.ui.editor.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import app.ui.dialog.BaseDialog;
import app.ui.dialog.DeferredShowTask;

import com.example.textart.ui.editor.colorpicker.ColorPanelView;
import com.example.textart.ui.editor.colorpicker.ColorPickerView;
import com.picstextphotoeditor.addtextonphoto.R;

/**
 * The dialog for color picker.
 */
public class ColorPickerDialog extends BaseDialog
        implements ColorPickerView.OnColorChangedListener,
        TextWatcher,
        View.OnClickListener {


    /**
     * Set only by newInstance and not stored in the arguments bundle.
     */
    public OnColorSelectedListener listener3;

    public ColorPickerView colorPickerView;
    public ColorPanelView oldColorPanel;
    public ColorPanelView newColorPanel;
    public AppCompatEditText hexEditText;
    public TextView applyButton;
    public TextView cancelButton;

    /**
     * True while a color parsed from the hex field is being pushed into the picker. onColorChanged reads
     * it to leave the typed text alone, then clears it.
     */
    public boolean hexUpdating;
    /**
     * The last color set. Apply reports this value.
     */
    public int color;


    // region Factory

    public static ColorPickerDialog newInstance(int oldColor,
                                                @Nullable OnColorSelectedListener listener) {

        // The old color goes into the arguments so onViewCreated can read it back.
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt("bundle_old_color", oldColor);
        dialog.setArguments(args);
        dialog.listener3 = listener;

        return dialog;
    }

    // endregion


    // region Lifecycle

    @Override
    public int getLayoutId() {
        return R.layout.editor_dialog_color_picker;
    }

    /**
     * Init dialog style before onCreateView
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No title bar
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogEnterProjectName);
    }


    /**
     * Resize the dialog window for the soft keyboard.
     *
     * @param savedInstanceState The current state of this dialog
     *                           (includes view state).
     * @return The dialog.
     */
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (null != dialog.getWindow()) {
            // Soft keyboard dialog mode
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        return dialog;
    }


    /**
     * @param view               The view fragment.
     * @param savedInstanceState The current state of this dialog
     *                           (includes view state).
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Posted, so it runs on a later pass of the UI thread, after the view lookups below have
        // finished.
        view.post(new DeferredShowTask(this));

        colorPickerView = view.findViewById(R.id.editor_dialog_color_picker_view);
        oldColorPanel = view.findViewById(R.id.editor_dialog_color_picker_color_panel_old);
        newColorPanel = view.findViewById(R.id.editor_dialog_color_picker_color_panel_new);
        hexEditText = view.findViewById(R.id.editor_dialog_color_picker_edt_hex);
        applyButton = view.findViewById(R.id.editor_dialog_color_picker_btn_apply);
        cancelButton = view.findViewById(R.id.editor_dialog_color_picker_btn_cancel);


        // Set callback
        colorPickerView.setOnColorChangedListener(this);
        hexEditText.addTextChangedListener(this);

        applyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Init color
        Bundle data = getArguments();
        if (null != data) {
            // Bundle.getInt gives 0 when the key is missing.
            color = data.getInt("bundle_old_color");
            colorPickerView.setColor(color, true);

            oldColorPanel.setColor(color);
            newColorPanel.setColor(color);

            // This text change is not parsed, because afterTextChanged only acts while the field
            // has focus.
            updateHexText(color);
        }
    }

    // endregion


    // region Public methods

    /**
     * Set New color. Called by the color picker view for every color it shows.
     *
     * @param color New color.
     */
    @Override
    public void onColorChanged(int color) {
        this.color = color;

        if (null != newColorPanel) {
            newColorPanel.setColor(color);
        }

        // Rewriting the text during a hex edit would replace what the user typed. For example,
        // typing "F" gives blue 15, which would come back as "00000F".
        if (!hexUpdating && null != hexEditText) {
            updateHexText(color);

            // After a change from the picker, hide the keyboard and drop focus so later rewrites
            // are not parsed as user input.
            if (hexEditText.hasFocus()) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(hexEditText.getWindowToken(), 0);

                hexEditText.clearFocus();
            }
        }

        // Reset on every call, so only the one call after a hex edit skips the rewrite.
        hexUpdating = false;
    }

    // endregion


    // region TextWatcher interface

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only edits made while the field is focused are parsed. Text set by updateHexText while
        // unfocused is ignored.
        if (hexEditText.isFocused()) {
            String colorString = editable.toString();

            // Parse string to color
            if (colorString.startsWith("#")) {
                colorString = colorString.substring(1);
            }
            if (!colorString.matches("[0-9a-fA-F]*")) {
                return;
            }

            // Strings longer than 8 digits leave every channel at -1
            int red = -1;
            int green = -1;
            int blue = -1;
            int alpha = -1;

            // Empty text means opaque black.
            if (colorString.length() == 0) {
                // If string is empty, set all color to 0
                red = green = blue = 0;
                alpha = 255;
            } else if (colorString.length() <= 2) {
                // If string only has blue
                blue = Integer.parseInt(colorString, 16);
                red = green = 0;
                alpha = 255;
            } else if (colorString.length() == 3) {
                // If string only has 3 digits
                alpha = 255;
                // Each of the three digits is one channel value, not doubled. For example, "F80"
                // gives red 15, green 8, blue 0.
                red = Integer.parseInt(colorString.substring(0, 1), 16);
                green = Integer.parseInt(colorString.substring(1, 2), 16);
                blue = Integer.parseInt(colorString.substring(2, 3), 16);
            } else if (colorString.length() == 4) {
                // If string only has green and blue
                alpha = 255;
                // For example, "12AB" gives red 0, green 18, blue 171.
                red = 0;
                green = Integer.parseInt(colorString.substring(0, 2), 16);
                blue = Integer.parseInt(colorString.substring(2, 4), 16);
            } else if (colorString.length() == 5) {
                // If string only has 5 digits
                alpha = 255;
                // The first digit alone is red. For example, "A1234" gives red 10, green 18, blue
                // 52.
                red = Integer.parseInt(colorString.substring(0, 1), 16);
                green = Integer.parseInt(colorString.substring(1, 3), 16);
                blue = Integer.parseInt(colorString.substring(3, 5), 16);
            } else if (colorString.length() == 6) {
                // If string only has red, green and blue
                alpha = 255;
                red = Integer.parseInt(colorString.substring(0, 2), 16);
                green = Integer.parseInt(colorString.substring(2, 4), 16);
                blue = Integer.parseInt(colorString.substring(4, 6), 16);
            } else if (colorString.length() == 7) {
                // If string only has 7 digits
                alpha = Integer.parseInt(colorString.substring(0, 1), 16);
                red = Integer.parseInt(colorString.substring(1, 3), 16);
                green = Integer.parseInt(colorString.substring(3, 5), 16);
                blue = Integer.parseInt(colorString.substring(5, 7), 16);
            } else if (colorString.length() == 8) {
                // If string has alpha, red, green and blue
                alpha = Integer.parseInt(colorString.substring(0, 2), 16);
                red = Integer.parseInt(colorString.substring(2, 4), 16);
                green = Integer.parseInt(colorString.substring(4, 6), 16);
                blue = Integer.parseInt(colorString.substring(6, 8), 16);
            }

            // Update color
            int color = Color.argb(alpha, red, green, blue);
            // Skipped when unchanged, so re-parsing text that matches the picker does not push the
            // color back.
            if (color != this.colorPickerView.getColor()) {
                // Set before pushing, so the next onColorChanged call keeps the typed text.
                hexUpdating = true;
                this.colorPickerView.setColor(color, true);
            }
        }
    }

    // endregion


    // region View.OnClickListener interface

    @Override
    public void onClick(View view) {

        // With a listener, apply falls through into the cancel case and dismisses after the
        // callback. Without one, the dialog stays open.
        switch (view.getId()) {
            case R.id.editor_dialog_color_picker_btn_apply:
                if (null != listener3) {
                    listener3.onColorSelected(color);
                } else {
                    break;
                }

            case R.id.editor_dialog_color_picker_btn_cancel:
                this.dismissWhenReady();
                break;
        }
    }

    // endregion


    // region Utils

    /**
     * Update hex text for color.
     *
     * @param color The color to set the hex text.
     */
    public final void updateHexText(int color) {
        // Only the six RGB digits are written and alpha is dropped. For example, 0x80FF0000
        // becomes "FF0000", which parses back with alpha 255.
        String format = "%06X";
        int RGB_MASK = 0xFFFFFF;
        hexEditText.setText(String.format(format, RGB_MASK & color));
    }

    // endregion


    // region Interface

    /**
     * The interface is used to select a color.
     */
    public interface OnColorSelectedListener {
        /**
         * Fired when the apply button is clicked.
         *
         * @param color The color.
         */
        void onColorSelected(int color);
    }

    // endregion
}
