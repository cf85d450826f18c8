/*
 * Pairs a label and name with a FileImageSource and reports whether that source's file exists.
 */
package app.source.image;

import app.util.compat.AndroidUtils;

public class ImageFileRef {
    public String label;
    public String name;
    public FileImageSource fileSource;

    public boolean hasValidFile() {
        FileImageSource fileImageSource = fileSource;
        // getPathOrEmpty keeps this from throwing when the source holds no file.
        return fileImageSource != null && AndroidUtils.fileExists(fileImageSource.getPathOrEmpty());
    }
}
