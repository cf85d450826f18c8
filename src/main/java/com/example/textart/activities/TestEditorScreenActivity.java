/*
 * Test screen for a PaintView. Its buttons undo and redo strokes, switch paint modes, save the
 * view's items as a string in shared preferences under "paint_param", restore them from there, and
 * render a scaled image. It starts in dash mode and assigns the shared ScreenStateManager as the
 * app-wide config during setup.
 */
package com.example.textart.activities;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.example.textart.common.BaseApplication;
import com.example.textart.ui.paint.PaintView;
import com.picstextphotoeditor.addtextonphoto.R;

import app.permission.BaseActivity;
import app.paint.view.PaintParamList;
import app.screen.handler.ScreenStateManager;
import app.storage.PrefsStore;
import app.common.util.helper.MessageBuilder;

public class TestEditorScreenActivity extends BaseActivity implements View.OnClickListener {

    public Button redoButton;
    public Button undoButton;
    public PaintView paintView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_test_editor_screen;
    }

    @Override
    public void setupViews() {
        // Other screens here, such as the search screen, cast appConfig to ScreenStateManager;
        // assigning it here makes that cast valid.
        BaseApplication.appConfig = ScreenStateManager.INSTANCE;

        paintView = findViewById(R.id.paint_view);

        redoButton = findViewById(R.id.btn_redo);
        undoButton = findViewById(R.id.btn_undo);
        findViewById(R.id.btn_color_mode).setOnClickListener(this);
        findViewById(R.id.btn_mosaic_mode).setOnClickListener(this);
        findViewById(R.id.btn_eraser_mode).setOnClickListener(this);
        findViewById(R.id.btn_shadow_mode).setOnClickListener(this);

        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_restore).setOnClickListener(this);

        findViewById(R.id.btn_export).setOnClickListener(this);

        paintView.setPaintMode(PaintView.PaintMode.DASH_PAINT);
    }

    @Override
    public void setupData() {
        redoButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_redo:
                paintView.redo();
                break;
            case R.id.btn_undo:
                paintView.undo();
                break;
            case R.id.btn_color_mode:
                paintView.setPaintMode(PaintView.PaintMode.COLOR_PAINT);
                break;
            case R.id.btn_mosaic_mode:
                paintView.setPaintMode(PaintView.PaintMode.MOSAIC_PAINT);
                break;
            case R.id.btn_eraser_mode:
                paintView.setPaintMode(PaintView.PaintMode.ERASER);
                break;
            case R.id.btn_shadow_mode:
                paintView.setPaintMode(PaintView.PaintMode.SHADOW_PAINT);
                break;
            case R.id.btn_save:
                // Save and restore form a round trip: the serialize() output is written to
                // preferences, and restore parses the same key back into a PaintParamList.
                String s = paintView.getItems().serialize();
                MessageBuilder.putString(PrefsStore.instance.prefs, "paint_param", s);
                break;
            case R.id.btn_restore:
                String txt = PrefsStore.instance.prefs.getString("paint_param", "");
                // The default value is an empty string, so restoring before any save does nothing.
                if (!txt.isEmpty()) {
                    PaintParamList paintParam = PaintParamList.parse(txt);
                    paintView.restoreItems(paintParam);
                }
                break;
            case R.id.btn_export:
                // Exports through renderScaled(1280) and writes a debug log entry after the call
                // returns.
                paintView.renderScaled(1280);
                Log.d("taih", "a");
                break;
        }
    }
}
