/*
 * Holds the camera's current options and fills them from the preference keys that the camera menu
 * writes. Until loadPreferences is called, the field defaults apply. getFacing turns frontCamera
 * into a lens side, and buildFilter turns quality into a size selector for picking the picture
 * size.
 */
package app.camera.menu.ui;

import app.storage.PrefsStore;
import app.util.compat.AndroidUtils;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.size.AspectRatio;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.otaliastudios.cameraview.size.SizeSelectors;

public class CameraSettings {
    public boolean frontCamera = false;
    public boolean flashEnabled = false;
    public FrameRatio frameMode = FrameRatio.FULL;
    public QualityLevel quality = QualityLevel.HIGH;
    /**
     * These are defaults until loadPreferences runs; loadPreferences defaults mirrored to true
     * when its key is absent.
     */
    public boolean mirrored = false;

    /**
     * LOW and MEDIUM differ from HIGH only by the extra maximum width and height, 1200 or 2000.
     * All three start with the same 3:4 aspect ratio and end with the biggest size.
     */
    public SizeSelector buildFilter() {
        switch (quality) {
            default:
                return SizeSelectors.biggest();
            case LOW:
                // A tolerance of 0f lets only sizes of exactly 3:4 pass; the width and height caps
                // then drop larger sizes before biggest picks one.
                return AndroidUtils.allOfSelectors(new SizeSelector[]{
                        SizeSelectors.aspectRatio(AspectRatio.of(3, 4), 0f),
                        AndroidUtils.maxWidthSelector(1200),
                        AndroidUtils.maxHeightSelector(1200),
                        SizeSelectors.biggest()});
            case MEDIUM:
                return AndroidUtils.allOfSelectors(new SizeSelector[]{
                        SizeSelectors.aspectRatio(AspectRatio.of(3, 4), 0f),
                        AndroidUtils.maxWidthSelector(2000),
                        AndroidUtils.maxHeightSelector(2000),
                        SizeSelectors.biggest()});
            case HIGH:
                return AndroidUtils.allOfSelectors(new SizeSelector[]{
                        SizeSelectors.aspectRatio(AspectRatio.of(3, 4), 0f),
                        SizeSelectors.biggest()});
        }
    }

    public enum FrameRatio {
        FULL, F11, F34
    }

    public Facing getFacing() {
        return frontCamera ?
                Facing.FRONT : Facing.BACK;
    }


    public enum TimerOption {
        NONE, THREE, FIVE, TEN
    }

    public enum QualityLevel {
        HIGH, MEDIUM, LOW
    }

    public void loadPreferences() {
        PrefsStore pref = PrefsStore.instance;
        // The parsed timer is not stored; valueOf still throws IllegalArgumentException when the
        // stored text names no TimerOption, as the frame and quality lookups below do.
        TimerOption.valueOf(
                pref.prefs.getString("MENU_TIME_KEY", TimerOption.NONE.name())
        );
        this.flashEnabled = pref.prefs.getBoolean("MENU_FLASH_KEY", false);
        this.frameMode = FrameRatio.valueOf(
                pref.prefs.getString("MENU_FRAME_KEY", FrameRatio.FULL.name())
        );
        this.quality = QualityLevel.valueOf(
                pref.prefs.getString("MENU_QUALITY_KEY", QualityLevel.HIGH.name())
        );
        // MENU_FLIP_KEY selects the front lens; the menu fragment reads the same key to hide its
        // flash button.
        this.frontCamera = pref.prefs.getBoolean("MENU_FLIP_KEY", false);
        // Defaults to true when the key is unset, unlike the field's initial false.
        this.mirrored = pref.prefs.getBoolean("MENU_MIRROR_KEY", true);
    }
}
