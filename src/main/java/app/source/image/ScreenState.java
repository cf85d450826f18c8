package app.source.image;

/**
 * Constants are compared by identity. Reordering changes ordinal(), and renaming changes name()
 * and what valueOf() accepts, so any stored ordinal or name must change with them.
 */
public enum ScreenState {
    /**
     * Show screen with choose background option
     */
    CHOOSER_CHOOSE_BACKGROUND_SCREEN_STATE,
    /**
     * Show gallery screen to get image from photo gallery
     */
    CHOOSER_GALLERY_SCREEN_STATE,
    /**
     * Show crop image screen
     */
    CHOOSER_CROP_IMAGE_SCREEN_STATE,
    /**
     * Show camera screen to get image from camera capture
     */
    CAMERA_SCREEN_STATE,
    /**
     * Show editor screen
     */
    EDITOR_SCREEN_STATE,
    /**
     * Show enter text screen
     */
    EDITOR_ENTER_TEXT_SCREEN_STATE,
    /**
     * Show font picker screen
     */
    EDITOR_FONT_PICKER_SCREEN_STATE,
    /**
     * Show my image screen
     */
    MY_IMAGE_SCREEN_STATE,
    /**
     * Show my image detail screen
     */
    MY_IMAGE_DETAIL_SCREEN_STATE,
    /**
     * Show main screen
     */
	MAIN_STATE,
    /**
     * Show result screen
     */
    RESULT_SCREEN_STATE,
    /**
     * Show online background screen
     */
    ONLINE_BACKGROUND_SCREEN_STATE,
    /**
     * Show search background screen
     */
    SEARCH_BACKGROUND_SCREEN_STATE,
    /**
     * Show downloaded background screen
     */
    DOWNLOADED_BACKGROUND_SCREEN_STATE,
    /**
     * Show paint view screen
     */
    PAINT_VIEW_SCREEN_STATE,
    /**
     * Show about us screen
     */
    ABOUT_US_SCREEN_STATE,
    /**
     * Show app setting screen
     */
    APP_SETTING_SCREEN_STATE,
    /**
     * Show choose save folder screen
     */
    CHOOSE_SAVE_FOLDER_SCREEN_STATE,
}
