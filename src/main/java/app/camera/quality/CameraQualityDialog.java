package app.camera.quality;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.textart.activities.CameraSettingMoreActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import app.storage.ScreenUtils;
import app.camera.menu.ui.CameraSettings;

/**
 * Dialog that places its panel at a position read from g_4 and passes the chosen quality to the
 * hosting screen.
 */
public class CameraQualityDialog extends f.m.a.c implements View.OnClickListener {

    public interface QualityListener {

    }

    public QualityListener listener;

    public LinearLayout parentLayout;

    public int dialogX;
    public int dialogY;

    public static final int DEFAULT_POSITION = 0;

    @Override
    public void Q(@Nullable Bundle savedInstanceState) {
        super.Q(savedInstanceState);
        z0(1, R.style.DialogSlideSettingMore);
    }

    @Nullable
    @Override
    public View R(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camera_setting_quality_dialog_layout, container, false);
    }

    @Override
    public void e0(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.camera_setting_dialog_high_btn).setOnClickListener(this);
        view.findViewById(R.id.camera_setting_dialog_standard_btn).setOnClickListener(this);
        view.findViewById(R.id.camera_setting_dialog_low_btn).setOnClickListener(this);

        view.findViewById(R.id.camera_setting_dialog_parent_parent_layout).setOnClickListener(this);

        parentLayout = (LinearLayout) view.findViewById(R.id.camera_setting_dialog_parent_layout);
        // Position the dialog once the layout has been measured
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                // When g_4 is null, nothing is computed and the panel keeps the position it was
                // inflated with.
                if (g_4 != null) {
                    // A stored coordinate equal to DEFAULT_POSITION (0) counts as absent, so a
                    // real 0 can never be requested and always gets replaced below.
                    dialogX = g_4.getInt("BUNDLE_QUALITY_DIALOG_X_KEY", DEFAULT_POSITION);
                    dialogY = g_4.getInt("BUNDLE_QUALITY_DIALOG_Y_KEY", DEFAULT_POSITION);

                    if (dialogX == DEFAULT_POSITION) {
                        dialogX = ScreenUtils.getScreenWidth() + parentLayout.getWidth()/2;
                    }

                    if (dialogY == DEFAULT_POSITION) {
                        dialogY = ScreenUtils.getScreenHeight()  - parentLayout.getHeight()/2;
                    }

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
            // The listener must be a CameraSettingMoreActivity; any other QualityListener makes
            // this cast throw.
            CameraSettingMoreActivity activity = (CameraSettingMoreActivity) listener;
            switch (v.getId()) {
                case R.id.camera_setting_dialog_high_btn:
                    activity.applyQuality(CameraSettings.QualityLevel.HIGH);
                    break;
                case R.id.camera_setting_dialog_standard_btn:
                    activity.applyQuality(CameraSettings.QualityLevel.MEDIUM);
                    break;
                case R.id.camera_setting_dialog_low_btn:
                    activity.applyQuality(CameraSettings.QualityLevel.LOW);
                    break;
            }
        }

        // Reached on every click, including the outer layout registered in e0 and when listener is
        // null.
        w0(false, false);
    }
}
