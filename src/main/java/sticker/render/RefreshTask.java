/*
 * Runnable that calls rescaleItems on the given background's stickerView each time it runs.
 */
package sticker.render;

import com.garterix.sticker.impl.BackgroundImageImpl;

public class RefreshTask implements Runnable {
    public final BackgroundImageImpl sticker;

    public RefreshTask(BackgroundImageImpl sticker) {
        this.sticker = sticker;
    }

    @Override
    public void run() {
        sticker.stickerView.rescaleItems();
    }
}
