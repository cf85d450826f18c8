/*
 * Image entry for one font row; the picker adapter reads and toggles its selected and downloading
 * flags when binding and handling taps.
 */
package app.fontpicker;

import app.source.image.ImageEntry;

import java.io.File;

public class FontItem extends ImageEntry {

    public boolean loaded;
    public boolean selected;
    public boolean downloading;

    public FontItem(String mimeType, String fileUrl, File originalFile, File previewFile, String name) {
        super(mimeType, fileUrl, originalFile, previewFile, name);
    }
}
