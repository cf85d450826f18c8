package app.camera.menu.ui;

import app.storage.PrefsStore;
import app.util.compat.h_2;
import g.c.a.x.i_2;
import g.c.a.x.j_2;

public class CameraSettings {
    public boolean frontCamera = false;
    public boolean flashEnabled = false;
    public FrameRatio frameMode = FrameRatio.FULL;
    public QualityLevel quality = QualityLevel.HIGH;
    public boolean mirrored = false;

    /**
     * LOW and MEDIUM differ from HIGH only by the two extra h_2 entries, given 1200 or 2000. All
     * three start with the same (3, 4) entry and end with j_2.
     */
    public g.c.a.x.c buildFilter() {
        switch (quality) {
            default:
                return new j_2();
            case LOW:
                return h_2.b(new g.c.a.x.c[]{
                        h_2.y0(new i_2(g.c.a.x.a.j(3, 4).n(), 0f)),
                        h_2.d0(1200),
                        h_2.c0(1200),
                        new j_2()});
            case MEDIUM:
                return h_2.b(new g.c.a.x.c[]{
                        h_2.y0(new i_2(g.c.a.x.a.j(3, 4).n(), 0f)),
                        h_2.d0(2000),
                        h_2.c0(2000),
                        new j_2()});
            case HIGH:
                return h_2.b(new g.c.a.x.c[]{
                        h_2.y0(new i_2(g.c.a.x.a.j(3, 4).n(), 0f)),
                        new j_2()});
        }
    }

    public enum FrameRatio {
        FULL, F11, F34
    }

    public g.c.a.m.d getFacing() {
        return frontCamera ?
                g.c.a.m.d.FRONT : g.c.a.m.d.BACK;
    }


    public enum TimerOption {
        NONE, THREE, FIVE, TEN
    }

    public enum QualityLevel {
        HIGH, MEDIUM, LOW
    }

    /**
     * valueOf throws IllegalArgumentException when a stored frame or quality string names no
     * constant. Renaming these enum constants therefore breaks saved preferences.
     */
    public void loadPreferences() {
        PrefsStore pref = PrefsStore.instance;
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
        this.frontCamera = pref.prefs.getBoolean("MENU_FLIP_KEY", false);
        // Defaults to true when unset, unlike the field's initial false.
        this.mirrored = pref.prefs.getBoolean("MENU_MIRROR_KEY", true);
    }
}
