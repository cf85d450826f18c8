/*
 * Wraps an image file reference with visible, checked and enabled display flags. isAvailable asks
 * the reference whether its file is valid.
 */
package app.ui.filelist;

import app.source.image.ImageFileRef;

public class SettingsWrapper {

    public ImageFileRef source;

    public boolean visible;
    public boolean checked;
    public boolean enabled;

    public SettingsWrapper(ImageFileRef img) {
        this.source = img;
    }

    public boolean isAvailable(){
        return source.hasValidFile();
    }
}
