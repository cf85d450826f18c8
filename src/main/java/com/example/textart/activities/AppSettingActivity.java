/*
 * Shows and edits the app's settings: the watermark and capture sound switches, the default image
 * quality, the save folder and the language, each stored in the shared preferences held by
 * PrefsStore. setupViews fills the view fields and setupData uses them, so setupData must run
 * after it; setupData wires the click listeners and reads each preference to set the starting
 * switch states and labels. Changes then come through onClick, the shared switch listener and the
 * dialog listeners, which write the new value back under its key and refresh the matching label.
 * The save folder goes through a storage permission check, a chooser opened with request code 2,
 * and onActivityResult.
 */
package com.example.textart.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;

import app.screen.handler.ScreenStateManager;
import app.editor.adapter.ExportSizeAdapter;
import app.ui.editor.dialogs.ExportSizeDialog;
import app.layers.model.StickerSettings;
import app.dialog.chooser.ChooseLanguageDialog;
import app.source.image.ScreenState;
import app.permission.PermissionActivity;
import app.ui.dialog.ConfirmDialog;
import app.storage.ChangeTracker;
import app.storage.ImageStorage;
import app.storage.ScreenUtils;
import app.storage.PrefsStore;
import sticker.api.Quality;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as the click listener for every settings row and registers itself as the language
 * dialog's listener in onClick.
 */
public class AppSettingActivity extends PermissionActivity implements
        View.OnClickListener,
        ChooseLanguageDialog.LanguageListener {

    public static final int NONE;

    static {
        NONE = 0;
    }

    /**
     * The view fields stay null until setupViews runs, and every update method below dereferences
     * them.
     */
    public SwitchCompat watermarkSwitch;
    public SwitchCompat captureSoundSwitch;
    public TextView captureSoundStateText;

    public TextView saveFolderText;
    public TextView languageText;
    public TextView watermarkStateText;
    public TextView imageQualityText;

    /**
     * Built on the first call to showRemoveWatermarkDialog and reused for every later call.
     */
    public ConfirmDialog premiumDialog;

    /**
     * Shared by both switches and tells them apart by object identity, so each switch's change
     * reaches only its own update method.
     */
    public final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == watermarkSwitch) {
                updateWatermarkState(isChecked);
            } else if (buttonView == captureSoundSwitch) {
                updateCaptureSoundState(isChecked);
            }
        }
    };

    /**
     * Handed to the export size dialog opened from the image quality row.
     */
    public final ExportSizeDialog.OnExportSizeListener imageQualityListener = new ExportSizeDialog.OnExportSizeListener() {
        @Override
        public void onSizeSelected(Quality size) {
            // Stores the enum name rather than a label, so updateImageQualityText can map it back;
            // picking HD stores "HD" and the label becomes the HD string.
            PrefsStore.instance.prefs.edit().putString("pref_setting_default_image_quality", size.name()).apply();
            updateImageQualityText(size.name());
        }

        @Override
        public void onSizeItemChanged(StickerSettings item, ExportSizeAdapter adapter) {
            // Only the first three sizes can be picked without premium
            int ordinal = item.sticker.ordinal();
            // Selection here goes by ordinal, not by name. A null adapter leaves the selection
            // untouched, and any other ordinal is left unselected and shows the premium
            // dialog instead.
            if (ordinal == 0 || ordinal == 1 || ordinal == 2) {
                if (adapter != null) {
                    adapter.clearSelection();
                    item.visible = true;
                    adapter.notifyDataSetChanged();
                }
            } else {
                item.visible = false;
                ChangeTracker.getInstance();
                showRemoveWatermarkDialog();
            }
        }
    };

    @Override
    public void onPermissionsGranted() {
        // Repeats the save folder branch of onClick once permission is granted; request code 2
        // must match the check in onActivityResult.
        if (hasStoragePermission()) {
            ((ScreenStateManager) BaseApplication.appConfig).openSaveFolderChooser(this, 2);
        }
    }

    @Override
    public void setupViews() {
        // These IDs are looked up in the layout returned by getLayoutResId.
        saveFolderText = findViewById(R.id.tv_save_folder_value);
        languageText = findViewById(R.id.tv_language);
        watermarkStateText = findViewById(R.id.tv_watermark_state);
        imageQualityText = findViewById(R.id.tv_image_quality);
        watermarkSwitch = findViewById(R.id.switch_watermark);
        captureSoundSwitch = findViewById(R.id.switch_capture_sound);
        captureSoundStateText = findViewById(R.id.tv_capture_sound_state);
    }

    @Override
    public void setupData() {
        findViewById(R.id.ll_restore).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.ll_save_folder).setOnClickListener(this);
        findViewById(R.id.ll_language).setOnClickListener(this);
        findViewById(R.id.ll_modify_watermark).setOnClickListener(this);
        findViewById(R.id.ll_image_quality).setOnClickListener(this);
        findViewById(R.id.ll_upgrade_premium).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_change_capture_sound).setOnClickListener(this);
        // The listeners are attached before setChecked, so a stored state that differs from the
        // layout's also fires them. The explicit update calls after each setChecked cover the case
        // where the state does not change, so the label is always set and the preference
        // rewritten.
        watermarkSwitch.setOnCheckedChangeListener(checkedChangeListener);
        captureSoundSwitch.setOnCheckedChangeListener(checkedChangeListener);
        watermarkSwitch.setChecked(PrefsStore.instance.prefs.getBoolean("pref_setting_show_watermark", true));
        updateWatermarkState(watermarkSwitch.isChecked());
        captureSoundSwitch.setChecked(PrefsStore.instance.prefs.getBoolean("MENU_CAPTURE_SOUND_KEY", false));
        updateCaptureSoundState(captureSoundSwitch.isChecked());
        // The key is null until a quality has been picked, which shows the auto label.
        updateImageQualityText(PrefsStore.instance.prefs.getString("pref_setting_default_image_quality", null));
        saveFolderText.setText(ImageStorage.instance.folderFor(ImageStorage.FolderType.PICTURE));
        PrefsStore prefsStore = PrefsStore.instance;
        String defaultLanguage = ScreenUtils.getDefaultLanguage();
        // Falls back to ScreenUtils.getDefaultLanguage when no language has been saved.
        String locale = prefsStore.prefs.getString("pref_setting_app_language", defaultLanguage);
        Locale l = new Locale(locale);
        // The stored value is used as a language code and its name is always shown in English, so
        // "fr" displays as "French".
        languageText.setText(l.getDisplayLanguage(Locale.ENGLISH));

        // From Android 10 (Q) the save folder row is disabled, so touches on it no longer reach
        // onClick, and its title, value and arrow are tinted gray to match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            findViewById(R.id.ll_save_folder).setEnabled(false);
            final TextView titleText = findViewById(R.id.tv_default_save_folder);
            titleText.setTextColor(ContextCompat.getColor(this, R.color.color_button_gray));
            saveFolderText.setTextColor(ContextCompat.getColor(this, R.color.color_button_gray));

            final ImageView iconImage = findViewById(R.id.iv_default_save_folder_arrow);
            iconImage.setColorFilter(ContextCompat.getColor(this, R.color.color_button_gray));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_app_setting;
    }

    /**
     * Writes the preference on every call, even when the value is unchanged.
     */
    public final void updateWatermarkState(boolean isOn) {
        watermarkStateText.setText(getString(isOn ? R.string.common_txt_on : R.string.common_txt_off));
        PrefsStore.instance.prefs.edit().putBoolean("pref_setting_show_watermark", isOn).apply();
    }

    /**
     * Same pattern as updateWatermarkState, under the capture sound key.
     */
    public final void updateCaptureSoundState(boolean isOn) {
        captureSoundStateText.setText(getString(isOn ? R.string.common_txt_on : R.string.common_txt_off));
        PrefsStore.instance.prefs.edit().putBoolean("MENU_CAPTURE_SOUND_KEY", isOn).apply();
    }

    /**
     * Maps a stored Quality name to its label; both null and ORIGINAL show the auto label.
     */
    public final void updateImageQualityText(String qualityName) {
        if (qualityName == null) {
            imageQualityText.setText(getString(R.string.editor_save_quality_auto));
        } else {
            // Resource IDs are positive, so -1 marks a name that matched nothing; for an unknown
            // name such as "XYZ" stringId stays -1 and the current text is left as it is.
            int stringId = -1;
            if (TextUtils.equals(qualityName, Quality.ORIGINAL.name())) {
                stringId = R.string.editor_save_quality_auto;
            } else if (TextUtils.equals(qualityName, Quality.SD.name())) {
                stringId = R.string.editor_save_quality_sd;
            } else if (TextUtils.equals(qualityName, Quality.HQ.name())) {
                stringId = R.string.editor_save_quality_hq;
            } else if (TextUtils.equals(qualityName, Quality.HD.name())) {
                stringId = R.string.editor_save_quality_hd;
            } else if (TextUtils.equals(qualityName, Quality.FULL_HD.name())) {
                stringId = R.string.editor_save_quality_full_hd;
            } else if (TextUtils.equals(qualityName, Quality.SIZE_4000K.name())) {
                stringId = R.string.editor_save_quality_4k;
            } else if (TextUtils.equals(qualityName, Quality.SIZE_8000K.name())) {
                stringId = R.string.editor_save_quality_8k;
            }

            if (stringId > 0) {
                imageQualityText.setText(getString(stringId));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // ll_restore and ll_feedback also route here but match no case.
        switch (v.getId()) {
            case R.id.ll_save_folder:
                // Uses the same request code 2 as onPermissionsGranted, so both paths end in
                // onActivityResult.
                if (hasStoragePermission()) {
                    ((ScreenStateManager) BaseApplication.appConfig).openSaveFolderChooser(this, 2);
                }
                else {
                    requestStoragePermission();
                }
                break;
            case R.id.ll_language:
                // The activity itself receives the chosen language through the LanguageListener
                // interface.
                ChooseLanguageDialog dialog = new ChooseLanguageDialog();
                dialog.listener = this;
                dialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.ll_modify_watermark:
                ChangeTracker.getInstance();
                showRemoveWatermarkDialog();
                break;
            case R.id.ll_image_quality:
                // All seven quality names go to the dialog in this order, and the result comes
                // back through imageQualityListener.
                ArrayList<String> exportSizes = new ArrayList<>();
                exportSizes.add(Quality.ORIGINAL.name());
                exportSizes.add(Quality.SD.name());
                exportSizes.add(Quality.HQ.name());
                exportSizes.add(Quality.HD.name());
                exportSizes.add(Quality.FULL_HD.name());
                exportSizes.add(Quality.SIZE_4000K.name());
                exportSizes.add(Quality.SIZE_8000K.name());
                final ExportSizeDialog quality = new ExportSizeDialog();
                final Bundle bundle = new Bundle();
                bundle.putStringArrayList("bundle_list_export_size", exportSizes);
                quality.setArguments(bundle);
                quality.listener = imageQualityListener;
                quality.show(getSupportFragmentManager(), null);
                break;
            case R.id.ll_upgrade_premium:
                startActivity(new Intent(this, UpgradePremiumActivity.class));
                break;
            case R.id.iv_back:
                this.onBackPressed();
                break;
            case R.id.ll_change_capture_sound:
                // Flipping the switch fires checkedChangeListener, which saves the new state and
                // updates the label, so tapping the row and tapping the switch behave the same.
                captureSoundSwitch.setChecked(!captureSoundSwitch.isChecked());
                break;
            default:
                break;
        }
    }

    public final void showRemoveWatermarkDialog() {
        // The dialog and its callback are built only once; later calls skip straight to show.
        if (premiumDialog == null) {
            final String title = getString(R.string.confirm_dialog_title_txt_not_premium_yet);
            final String content = getString(R.string.confirm_dialog_content_txt_not_premium_yet);
            final String okText = getString(R.string.confirm_dialog_pos_btn_txt_remove_logo_now);
            ConfirmDialog dialog = new ConfirmDialog();
            Bundle bundle = new Bundle();
            // These bundle keys are the arguments ConfirmDialog reads for its title, text and
            // buttons.
            bundle.putString("TITLE", title);
            bundle.putString("DES", content);
            bundle.putBoolean("HIDE_CANCEL", false);
            bundle.putBoolean("NO_TITLE", false);
            bundle.putString("POS_BUTTON_TEXT", okText);
            bundle.putString("NEG_BUTTON_TEXT", "");
            dialog.setArguments(bundle);
            premiumDialog = dialog;
            dialog.callback = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel() {
                    // Cancel only dismisses, which leaves the cached instance ready for the next
                    // call.
                    premiumDialog.dismissWhenReady();
                }

                @Override
                public void onConfirm() {
                    // Confirm opens the upgrade screen, the same one the upgrade premium row
                    // opens.
                    Intent intent = new Intent(AppSettingActivity.this, UpgradePremiumActivity.class);
                    startActivity(intent);
                }
            };
        }

        // Runs on every call, whether the dialog was just built or reused from premiumDialog.
        premiumDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored, whatever its request or result code.
        if (data == null) {
            return;
        }

        // Result of the save folder chooser
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("extra_save_folder_path");
            saveFolderText.setText(path);
            // The saved path is the value the settings screen showed right above.
            PrefsStore.instance.prefs.edit().putString("pref_setting_app_default_save_folder", path).apply();
        }
    }

    @Override
    public void onBackPressed() {
        final ScreenStateManager screenStateManager = (ScreenStateManager) BaseApplication.appConfig;
        // The screen state is popped and the activity finished only when the top state is the
        // settings screen; popping before finish keeps the app's state stack in step with the
        // activity stack, and in any other state the press does nothing here.
        if (screenStateManager.currentState() == ScreenState.APP_SETTING_SCREEN_STATE) {
            screenStateManager.popState();
            finish();
        }
    }
}
