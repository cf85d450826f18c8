package app.editor.background;

import android.view.ViewGroup;

/**
 * Sets the sheet container's height to peekHeight. It is posted from onViewCreated, so it runs after
 * the view is built and after onCreate has computed peekHeight.
 */
public class SheetHeightUpdater implements Runnable {
    public final ImageSourceSheet sheet;

    public SheetHeightUpdater(ImageSourceSheet bottomSheet) {
        this.sheet = bottomSheet;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams layoutParams = sheet.parentSheet.getLayoutParams();
        layoutParams.height = sheet.peekHeight;
        sheet.parentSheet.setLayoutParams(layoutParams);
    }
}
