/*
 * Shows one of three camera menu panels, chosen by the MENU_STYLE_CAMERA_KEY argument, and turns
 * taps into changes on the hosting CameraScreenActivity. onCreateView picks the layout, and
 * onViewCreated attaches this fragment as the click handler for that panel's buttons only. onClick
 * writes the chosen timer, flash or frame option to shared preferences, then asks the activity to
 * refresh and switch back to the main panel. applyMenuState and updateFlashIcon read the same keys
 * back to set the main panel's icons. Taps do nothing until menuListener is set.
 */
package app.camera.menu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.textart.activities.CameraScreenActivity;
import com.example.textart.activities.CameraSettingMoreActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import app.camera.menu.ui.CameraSettings.FrameRatio;
import app.camera.menu.ui.CameraSettings.TimerOption;
import app.storage.PrefsStore;
import com.otaliastudios.cameraview.controls.Flash;

public class CameraMenuFragment extends Fragment implements View.OnClickListener {
    public static final int NO_FLAGS = 0;
    /**
     * Holds a MenuStyle name as a string; the constructor sets it to MAIN and onCreateView may
     * replace it from the arguments.
     */
    public String menuStyle;
    /**
     * Must be the CameraScreenActivity, because onClick casts it to that type; while it is null,
     * every tap is ignored.
     */
    public MenuListener menuListener;
    /**
     * Copies of the stored MENU_TIME_KEY and MENU_FRAME_KEY names, refreshed by applyMenuState.
     */
    public String timeSetting, frameSetting;
    /**
     * flashOn copies MENU_FLASH_KEY; flipped copies MENU_FLIP_KEY and hides the flash button when
     * true.
     */
    public boolean flashOn, flipped;
    /**
     * Set only for the MAIN panel; on the TIME and FRAME panels they stay null, and applyMenuState
     * and updateFlashIcon check for that.
     */
    public ImageView timeButton, flashButton, frameButton;
    public PrefsStore settings;


    public enum MenuStyle {
        MAIN,
        TIME,
        FRAME,
    }

    /**
     * Declares no methods; it only types the object that onClick casts to the camera activity.
     */
    public interface MenuListener {
    }

    public CameraMenuFragment() {
        menuStyle = MenuStyle.MAIN.name();
        // The shared PrefsStore is taken once here, so it must already exist when the fragment is
        // constructed; later changes to PrefsStore.instance are not seen.
        settings = PrefsStore.instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The given default is returned when the key is absent, so arguments without a style
            // give the main panel.
            menuStyle = getArguments().getString("MENU_STYLE_CAMERA_KEY", MenuStyle.MAIN.name());
        }

        // TIME and FRAME get their own layouts and any other string gets the main layout. A string
        // matching none of the three names therefore shows the main layout with no click handlers,
        // because each branch below tests for an exact name.
        View mainView = inflater.inflate(menuStyle.equals(MenuStyle.TIME.name()) ? R.layout.camera_menu_time_layout
                : menuStyle.equals(MenuStyle.FRAME.name()) ? R.layout.camera_menu_frame_layout
                : R.layout.camera_menu_main_layout, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        if (menuStyle.equals(MenuStyle.MAIN.name())) {

            view.findViewById(R.id.camera_menu_main_closed_btn).setOnClickListener(this);

            view.findViewById(R.id.camera_menu_main_setting_btn).setOnClickListener(this);

            view.findViewById(R.id.camera_menu_main_flips_btn).setOnClickListener(this);


            timeButton = (ImageView) view.findViewById(R.id.camera_menu_main_time_btn);
            timeButton.setOnClickListener(this);

            flashButton = (ImageView) view.findViewById(R.id.camera_menu_main_flash_btn);
            flashButton.setOnClickListener(this);

            frameButton = (ImageView) view.findViewById(R.id.camera_menu_main_frames_btn);
            frameButton.setOnClickListener(this);

            // Runs after the three ImageViews are found, so the icons show the stored time, flash
            // and frame choices as soon as the panel appears.
            applyMenuState();
        }

        if (menuStyle.equals(MenuStyle.TIME.name())) {

            view.findViewById(R.id.camera_menu_time_none_btn).setOnClickListener(this);

            view.findViewById(R.id.camera_menu_time_back_btn).setOnClickListener(this);

            view.findViewById(R.id.camera_menu_time_three_btn).setOnClickListener(this);

            view.findViewById(R.id.camera_menu_time_five_btn).setOnClickListener(this);

            view.findViewById(R.id.camera_menu_time_ten_btn).setOnClickListener(this);
        }

        if (menuStyle.equals(MenuStyle.FRAME.name())) {


            view.findViewById(R.id.camera_menu_frame_back_btn).setOnClickListener(this);

            view.findViewById(R.id.camera_menu_frame_11_btn).setOnClickListener(this);

            view.findViewById(R.id.camera_menu_frame_34_btn).setOnClickListener(this);

            view.findViewById(R.id.camera_menu_frame_full_btn).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (menuListener != null) {
            CameraScreenActivity camera = (CameraScreenActivity) menuListener;
            // Ids from all three panels share one switch; only the visible panel's buttons are
            // wired, so only its cases can fire.
            int id = v.getId();
            switch (id) {
                case R.id.camera_menu_main_closed_btn:
                    camera.onBackPressed();
                    break;
                case R.id.camera_menu_main_setting_btn: {
                    // Opens the extra settings screen; its result comes back to the activity under
                    // soundRequestCode.
                    camera.startActivityForResult(new Intent(camera, CameraSettingMoreActivity.class), camera.soundRequestCode);
                    break;
                }

                case R.id.camera_menu_main_flips_btn: {
                    // While the camera is open the flip waits for a snapshot to be blurred over the
                    // preview; a closed camera flips at once.
                    if (camera.cameraView.isOpened()) {
                        camera.resumeRunnable = camera.flipCameraRunnable;
                        camera.cameraView.takePictureSnapshot();
                    } else {
                        camera.flipCameraRunnable.run();
                    }
                    break;
                }

                case R.id.camera_menu_main_time_btn: {
                    camera.showCameraMenu(MenuStyle.TIME, camera);
                    break;
                }

                case R.id.camera_menu_main_flash_btn: {
                    // Toggles the stored value, not settings.flashEnabled. apply() updates
                    // the in-memory preferences at once, so refreshMenu already sees the new
                    // state.
                    boolean isOn = camera.prefsStore.prefs.getBoolean("MENU_FLASH_KEY", false);
                    isOn = !isOn;
                    camera.prefsStore.prefs.edit().putBoolean("MENU_FLASH_KEY", isOn).apply();

                    camera.refreshMenu();

                    // The settings object and the camera lens are brought in line with the stored
                    // value; TORCH keeps the light on continuously instead of firing only at
                    // capture.
                    camera.settings.flashEnabled = isOn;
                    camera.cameraView.setFlash(isOn ? Flash.TORCH : Flash.OFF);
                    break;
                }

                case R.id.camera_menu_main_frames_btn: {
                    camera.showCameraMenu(MenuStyle.FRAME, camera);
                    break;
                }

                case R.id.camera_menu_time_none_btn: {
                    // NONE clears the digit and makes the timer overlay INVISIBLE, which hides it
                    // but keeps its space in the layout.
                    camera.prefsStore.prefs.edit().putString("MENU_TIME_KEY", TimerOption.NONE.name()).apply();


                    camera.timerText.setText("");
                    camera.timerLayout.setVisibility(View.INVISIBLE);
                    // refreshMenu runs after the preference is written, so it sees NONE; the panel
                    // then returns to MAIN.
                    camera.refreshMenu();
                    camera.showCameraMenu(MenuStyle.MAIN, camera);

                    break;
                }

                case R.id.camera_menu_time_back_btn: {
                    // Back only switches panels and changes no preference.
                    camera.showCameraMenu(MenuStyle.MAIN, camera);

                    break;
                }

                case R.id.camera_menu_time_three_btn: {
                    camera.prefsStore.prefs.edit().putString("MENU_TIME_KEY", TimerOption.THREE.name()).apply();


                    // The digit shown must match the stored option. animateButton is called only
                    // after the text is set.
                    camera.timerText.setText("3");
                    camera.timerLayout.setVisibility(View.VISIBLE);
                    camera.animateButton(camera.timerText);

                    camera.refreshMenu();
                    camera.showCameraMenu(MenuStyle.MAIN, camera);

                    break;
                }

                case R.id.camera_menu_time_five_btn: {
                    // Same steps as THREE, storing FIVE and showing 5.
                    camera.prefsStore.prefs.edit().putString("MENU_TIME_KEY", TimerOption.FIVE.name()).apply();


                    camera.timerText.setText("5");
                    camera.timerLayout.setVisibility(View.VISIBLE);
                    camera.animateButton(camera.timerText);

                    camera.refreshMenu();
                    camera.showCameraMenu(MenuStyle.MAIN, camera);

                    break;
                }

                case R.id.camera_menu_time_ten_btn: {
                    // Same steps again, storing TEN and showing the two-character text 10.
                    camera.prefsStore.prefs.edit().putString("MENU_TIME_KEY", TimerOption.TEN.name()).apply();


                    camera.timerText.setText("10");
                    camera.timerLayout.setVisibility(View.VISIBLE);
                    camera.animateButton(camera.timerText);

                    camera.refreshMenu();
                    camera.showCameraMenu(MenuStyle.MAIN, camera);

                    break;
                }

                case R.id.camera_menu_frame_back_btn: {
                    // As in the TIME panel, back only returns to MAIN.
                    camera.showCameraMenu(MenuStyle.MAIN, camera);

                    break;
                }

                case R.id.camera_menu_frame_full_btn: {
                    // The preference is written even when the ratio is unchanged. refreshMenu and
                    // showCameraMenu run before frameMode is compared, so the menu returns to MAIN
                    // first.
                    camera.prefsStore.prefs.edit().putString("MENU_FRAME_KEY", FrameRatio.FULL.name()).apply();
                    

                    camera.refreshMenu();
                    camera.showCameraMenu(MenuStyle.MAIN, camera);

                    // only re-apply the frame when it actually changed
                    if (camera.settings.frameMode != FrameRatio.FULL) {
                        // frameMode is assigned first, so applyPreviewSize runs with the new ratio
                        // already in settings. From FULL, tapping 1:1 stores F11, sets frameMode
                        // to F11 and calls applyPreviewSize once; tapping 1:1 again only rewrites
                        // the preference.
                        camera.settings.frameMode = FrameRatio.FULL;
                        camera.applyPreviewSize();
                    }
                    break;
                }

                case R.id.camera_menu_frame_11_btn: {
                    camera.prefsStore.prefs.edit().putString("MENU_FRAME_KEY", FrameRatio.F11.name()).apply();
                    

                    camera.refreshMenu();
                    camera.showCameraMenu(MenuStyle.MAIN, camera);

                    if (camera.settings.frameMode != FrameRatio.F11) {
                        // Same change check as FULL, for the 1:1 ratio.
                        camera.settings.frameMode = FrameRatio.F11;
                        camera.applyPreviewSize();
                    }
                    break;
                }

                case R.id.camera_menu_frame_34_btn: {
                    camera.prefsStore.prefs.edit().putString("MENU_FRAME_KEY", FrameRatio.F34.name()).apply();
                    

                    camera.refreshMenu();
                    camera.showCameraMenu(MenuStyle.MAIN, camera);

                    if (camera.settings.frameMode != FrameRatio.F34) {
                        // Same change check, for the 3:4 ratio.
                        camera.settings.frameMode = FrameRatio.F34;
                        camera.applyPreviewSize();
                    }
                    break;
                }

            }
        }
    }


    /**
     * Reads all four menu keys with the same defaults as CameraSettings.loadPreferences (NONE, no
     * flash, FULL, not flipped), then sets icons only on buttons that exist.
     */
    public final void applyMenuState() {
        timeSetting = settings.prefs.getString("MENU_TIME_KEY", TimerOption.NONE.name());
        flashOn = settings.prefs.getBoolean("MENU_FLASH_KEY", false);
        frameSetting = settings.prefs.getString("MENU_FRAME_KEY", FrameRatio.FULL.name());
        flipped = settings.prefs.getBoolean("MENU_FLIP_KEY", false);

        if (frameButton != null) {
            // The flash button is hidden while MENU_FLIP_KEY is true, the key that CameraSettings
            // loads as frontCamera; the yellow icon marks flash on and the white icon marks it
            // off.
            flashButton.setVisibility(flipped ? View.GONE : View.VISIBLE);
            if (flashOn) {
                flashButton.setImageResource(R.drawable.camera_flash_yellow_icon);
            } else {
                flashButton.setImageResource(R.drawable.camera_flash_white_icon);
            }
        }

        if (timeButton != null) {
            // A stored time name that matches no option leaves the current icon in place.
            if (timeSetting.equals(TimerOption.THREE.name())) {
                timeButton.setImageResource(R.drawable.camera_time_three_icon);
            } else if (timeSetting.equals(TimerOption.FIVE.name())) {
                timeButton.setImageResource(R.drawable.camera_time_five_icon);
            } else if (timeSetting.equals(TimerOption.TEN.name())) {
                timeButton.setImageResource(R.drawable.camera_time_ten_icon);
            } else if (timeSetting.equals(TimerOption.NONE.name())) {
                timeButton.setImageResource(R.drawable.camera_time_none_icon);
            }
        }

        if (frameButton != null) {
            // Likewise, an unknown frame name keeps whatever icon the button already has.
            if (frameSetting.equals(FrameRatio.FULL.name())) {
                frameButton.setImageResource(R.drawable.camera_frames_full_icon);
            } else if (frameSetting.equals(FrameRatio.F11.name())) {
                frameButton.setImageResource(R.drawable.camera_frames_11_icon);
            } else if (frameSetting.equals(FrameRatio.F34.name())) {
                frameButton.setImageResource(R.drawable.camera_frames_34_icon);
            }
        }
    }


    /**
     * When isShow is true, the stored flash state is read again before the button is shown, so the
     * icon matches a change made while it was hidden; false only hides it. Before the main panel's
     * views exist, nothing happens.
     */
    public void updateFlashIcon(boolean isShow) {
        if (flashButton != null) {
            if (isShow) {
                flashOn = settings.prefs.getBoolean("MENU_FLASH_KEY", false);
                flashButton.setImageResource(flashOn ? R.drawable.camera_flash_yellow_icon
                        : R.drawable.camera_flash_white_icon);
                flashButton.setVisibility(View.VISIBLE);
            } else {
                flashButton.setVisibility(View.GONE);
            }
        }
    }

}
