/*
 * The high, standard and low buttons map to QualityLevel HIGH, MEDIUM and LOW, and the outer
 * layout also takes clicks, so tapping around the panel closes the dialog. Any click dismisses the
 * dialog after the choice, if any, has been passed on. The panel is placed in a posted runnable
 * after layout, because its position depends on its measured size.
 */
package app.camera.quality;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.textart.activities.CameraSettingMoreActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import app.storage.ScreenUtils;
import app.camera.menu.ui.CameraSettings;

/**
 * Dialog that places its panel at a position read from its arguments and passes the chosen
 * quality to the hosting screen.
 */
public class CameraQualityDialog extends DialogFragment implements View.OnClickListener {

    public interface QualityListener {
        void onChangeQuality(CameraSettings.QualityLevel quality);
    }

    /**
     * Must be a CameraSettingMoreActivity, because onClick casts it to that type before calling
     * it.
     */
    public QualityListener listener;

    public LinearLayout parentLayout;

    /**
     * Target point read from the arguments; a value equal to DEFAULT_POSITION counts as not given.
     */
    public int dialogX;
    public int dialogY;

    /**
     * 0 is both the fallback and the marker for a missing value, so a real coordinate of 0 is
     * replaced by the screen-based default.
     */
    public static final int DEFAULT_POSITION = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style has to be set before the dialog and its view are created, which is why it happens
        // in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogSlideSettingMore);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camera_setting_quality_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.camera_setting_dialog_high_btn).setOnClickListener(this);
        view.findViewById(R.id.camera_setting_dialog_standard_btn).setOnClickListener(this);
        view.findViewById(R.id.camera_setting_dialog_low_btn).setOnClickListener(this);

        view.findViewById(R.id.camera_setting_dialog_parent_parent_layout).setOnClickListener(this);

        parentLayout = (LinearLayout) view.findViewById(R.id.camera_setting_dialog_parent_layout);
        // Position the dialog once the layout has been measured
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                // When the arguments are null, nothing is computed and the panel keeps the position it was
                // inflated with.
                if (getArguments() != null) {
                    dialogX = getArguments().getInt("BUNDLE_QUALITY_DIALOG_X_KEY", DEFAULT_POSITION);
                    dialogY = getArguments().getInt("BUNDLE_QUALITY_DIALOG_Y_KEY", DEFAULT_POSITION);

                    if (dialogX == DEFAULT_POSITION) {
                        // Example: on a 1080-pixel-wide screen with a 400-pixel-wide panel,
                        // dialogX becomes 1080 + 200 = 1280.
                        dialogX = ScreenUtils.getScreenWidth() + parentLayout.getWidth()/2;
                    }

                    if (dialogY == DEFAULT_POSITION) {
                        // Example: on a 1920-pixel-high screen with a 300-pixel-high panel,
                        // dialogY becomes 1920 - 150 = 1770.
                        dialogY = ScreenUtils.getScreenHeight()  - parentLayout.getHeight()/2;
                    }

                    // x puts the panel's right edge at dialogX, and y puts its top edge half a
                    // panel height below dialogY; with the examples above, x = 1280 - 400 = 880
                    // and y = 1770 + 150 = 1920.
                    int x = dialogX - parentLayout.getWidth();
                    int y = dialogY + parentLayout.getHeight()/2;

                    parentLayout.setX(x);
                    parentLayout.setY(y);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Calls go through the activity type rather than the QualityListener interface, so a
            // listener of any other class throws here.
            CameraSettingMoreActivity activity = (CameraSettingMoreActivity) listener;
            // The outer layout's id matches no case, so tapping it only dismisses the dialog.
            switch (v.getId()) {
                case R.id.camera_setting_dialog_high_btn:
                    activity.onChangeQuality(CameraSettings.QualityLevel.HIGH);
                    break;
                case R.id.camera_setting_dialog_standard_btn:
                    activity.onChangeQuality(CameraSettings.QualityLevel.MEDIUM);
                    break;
                case R.id.camera_setting_dialog_low_btn:
                    activity.onChangeQuality(CameraSettings.QualityLevel.LOW);
                    break;
            }
        }

        // Reached on every click, including the outer layout registered in onViewCreated and when
        // listener is null.
        dismiss();
    }
}
