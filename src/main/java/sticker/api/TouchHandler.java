package sticker.api;

/**
 * Handle for an active crop session. The editor calls confirmCrop when the user saves the crop.
 */
public interface TouchHandler {
    void confirmCrop();
}
