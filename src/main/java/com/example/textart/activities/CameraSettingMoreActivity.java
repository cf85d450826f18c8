/*
 * Shows and edits a few camera preferences: three on/off switches and a quality level, all kept in
 * the shared PrefsStore preferences under MENU_* keys. setupViews finds the switches, then
 * setupData wires the click rows, restores each switch and the quality label from stored values,
 * and records where the quality label sits once laid out. onClick flips a switch and writes its
 * new state straight back, while the quality row opens CameraQualityDialog, which reports the
 * choice through onChangeQuality to relabel and store it.
 */
package com.example.textart.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.picstextphotoeditor.addtextonphoto.R;

import app.camera.quality.CameraQualityDialog;
import app.camera.menu.ui.CameraSettings.QualityLevel;
import app.permission.BaseActivity;
import app.storage.PrefsStore;

public class CameraSettingMoreActivity extends BaseActivity implements View.OnClickListener, CameraQualityDialog.QualityListener {

    public PrefsStore preferences = PrefsStore.instance;
    public SwitchCompat resolutionSwitch;
    public SwitchCompat mirrorSwitch;
    public SwitchCompat captureSoundSwitch;
    public TextView qualityText;
    /**
     * Right and bottom edges of the quality label, captured after layout in setupData and passed
     * to the dialog as its anchor; both stay 0 until the posted runnable has run.
     */
    public int qualityDialogX;
    public int qualityDialogY;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.camera_setting_more_back_btn:
            finish();
            break;

        case R.id.camera_setting_more_quality_btn:
            openQualityDialog();
            break;

        case R.id.camera_setting_more_reslution_btn:
            // Each row flips its switch and then saves the switch's state, so the stored value
            // always matches what the switch shows after the tap.
            if (resolutionSwitch.isChecked()) {
                resolutionSwitch.setChecked(false);
            }
            else {
                resolutionSwitch.setChecked(true);
            }
            preferences.prefs.edit().putBoolean("MENU_RESLUTION_KEY", resolutionSwitch.isChecked()).apply();

            break;

        case R.id.camera_setting_more_mirror_btn:
            if (mirrorSwitch.isChecked()) {
                mirrorSwitch.setChecked(false);
            }
            else {
                mirrorSwitch.setChecked(true);
            }
            preferences.prefs.edit().putBoolean("MENU_MIRROR_KEY", mirrorSwitch.isChecked()).apply();
            break;

        case R.id.camera_setting_more_capture_sound_btn:
            captureSoundSwitch.setChecked(!captureSoundSwitch.isChecked());
            preferences.prefs.edit().putBoolean("MENU_CAPTURE_SOUND_KEY", captureSoundSwitch.isChecked()).apply();
            // Only the capture-sound row sets RESULT_OK, so the caller sees OK once this row has
            // been tapped at least once, whatever its final value.
            setResult(RESULT_OK);
            break;
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_camera_setting_more;
    }

    private void openQualityDialog() {
        Bundle bundle = new Bundle();
        // The label's saved corner goes along as arguments; if the dialog opens before layout
        // captured it, both values are 0.
        bundle.putInt("BUNDLE_QUALITY_DIALOG_X_KEY", qualityDialogX);
        bundle.putInt("BUNDLE_QUALITY_DIALOG_Y_KEY", qualityDialogY);
        CameraQualityDialog cameraQualityDialog = new CameraQualityDialog();
        cameraQualityDialog.setArguments(bundle);
        cameraQualityDialog.listener = this;
        cameraQualityDialog.show(getSupportFragmentManager(), CameraQualityDialog.class.getSimpleName());
    }

    @Override
    public final void onChangeQuality(QualityLevel quality) {
        // Quality ordinals: 0 high, 1 standard, 2 low
        switch (quality.ordinal()) {
        case 0:
            qualityText.setText(getResources().getString(R.string.high));
            break;
        case 1:
            qualityText.setText(getResources().getString(R.string.standard));
            break;
        case 2:
            qualityText.setText(getResources().getString(R.string.low));
            break;
        }
        // Stored by constant name, which setupData turns back into a QualityLevel with valueOf.
        preferences.prefs.edit().putString("MENU_QUALITY_KEY", quality.name()).apply();
    }

    @Override
    public void setupViews() {
        // The switches are looked up here because setupData reads and sets them, so this must run
        // before setupData.
        resolutionSwitch = (SwitchCompat) findViewById(R.id.camera_setting_more_reslution_switch);
        mirrorSwitch = (SwitchCompat) findViewById(R.id.camera_setting_more_mirror_switch);
        captureSoundSwitch = (SwitchCompat) findViewById(R.id.camera_setting_more_switch_capture_sound);
    }

    @Override
    public void setupData() {
        findViewById(R.id.camera_setting_more_back_btn).setOnClickListener(this);
        findViewById(R.id.camera_setting_more_quality_btn).setOnClickListener(this);
        findViewById(R.id.camera_setting_more_reslution_btn).setOnClickListener(this);
        findViewById(R.id.camera_setting_more_mirror_btn).setOnClickListener(this);
        findViewById(R.id.camera_setting_more_capture_sound_btn).setOnClickListener(this);
        qualityText = (TextView) findViewById(R.id.camera_setting_more_high_txt);
        // Posting defers the read until the label has been laid out; read at once, getRight and
        // getBottom would still be 0.
        qualityText.post(new Runnable() {

            @Override
            public void run() {
                qualityDialogX = qualityText.getRight();
                qualityDialogY = qualityText.getBottom();
            }
        });

        // Defaults to HIGH when nothing is stored; a stored string must be a QualityLevel constant
        // name, since valueOf throws IllegalArgumentException for any other.
        switch (QualityLevel.valueOf(preferences.prefs.getString("MENU_QUALITY_KEY", QualityLevel.HIGH.name())).ordinal()) {
        case 0:
            qualityText.setText(getResources().getString(R.string.high));
            break;
        case 1:
            qualityText.setText(getResources().getString(R.string.standard));
            break;
        case 2:
            qualityText.setText(getResources().getString(R.string.low));
            break;
        }
        resolutionSwitch.setChecked(preferences.prefs.getBoolean("MENU_RESLUTION_KEY", false));
        // Defaults differ: mirror starts on, while resolution and capture sound start off.
        mirrorSwitch.setChecked(preferences.prefs.getBoolean("MENU_MIRROR_KEY", true));
        captureSoundSwitch.setChecked(preferences.prefs.getBoolean("MENU_CAPTURE_SOUND_KEY", false));
    }
}
