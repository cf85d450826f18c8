/*
 * Holds an image's name, remote URL, original and preview files and MIME type. The two has methods
 * report whether each file is set and, by AndroidUtils.fileExists, present on disk.
 */
package app.source.image;

import app.util.compat.AndroidUtils;

import java.io.File;

public class ImageEntry {
    public String name;
    public String remoteUrl;
    public File originalFile;
    public File previewFile;
    public String mimeType;

    public ImageEntry(String name, String remoteUrl, File originalFile, File previewFile, String mimeType) {
        this.name = name;
        this.remoteUrl = remoteUrl;
        this.originalFile = originalFile;
        this.previewFile = previewFile;
        this.mimeType = mimeType;
    }

    public boolean hasOriginalFile() {
        File originalFile1 = originalFile;
        // The null check comes first, so a missing file reference gives false instead of a
        // NullPointerException.
        return originalFile1 != null && AndroidUtils.fileExists(originalFile1.getAbsolutePath());
    }

    public boolean hasPreviewFile() {
        File previewFile1 = previewFile;
        return previewFile1 != null && AndroidUtils.fileExists(previewFile1.getAbsolutePath());
    }
}
