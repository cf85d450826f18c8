/*
 * Runnable that holds a quality level and a path; run passes both to AndroidUtils.showToast.
 */
package app.storage;

import app.util.compat.AndroidUtils;

public final class DeferredSave implements Runnable {
    public final QualityLevel quality;
    public final String path;

    public DeferredSave(QualityLevel quality, String path) {
        this.quality = quality;
        this.path = path;
    }

    @Override
    public void run() {
        AndroidUtils.showToast(quality, path);
    }
}
