package app.camera.menu;

import com.example.textart.activities.EnterTextScreenActivity;

import app.editor.myinput.InputTextEntry;

/**
 * onResult receives a TextResult; getStyle supplies an InputTextEntry on request.
 */
public interface MenuCallback {
    void onResult(EnterTextScreenActivity.TextResult result);

    void onDismiss2();

    InputTextEntry getStyle();
}
