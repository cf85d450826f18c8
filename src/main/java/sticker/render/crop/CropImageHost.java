package sticker.render.crop;

/**
 * Told when the crop window changes: inProgress is true while a handle is dragged and false when
 * it is released.
 */
public interface CropImageHost extends Cropper.CropWindowChangeListener {
    void onCropWindowChanged(boolean inProgress);
}
