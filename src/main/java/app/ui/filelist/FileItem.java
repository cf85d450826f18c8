/*
 * List item for a saved project, which takes its date from the project's timestamp.
 */
package app.ui.filelist;

import app.storage.SavedProject;

public class FileItem extends DateItem {
    public SavedProject info;

    public FileItem(SavedProject info) {
        this.info = info;
        this .timestamp =info.timestamp;
    }



    /**
     * Adds a leading zero only for 1 through 9: 7 gives "07", 12 gives "12", and 0 or negative
     * values are not padded.
     */
    public static String padTwoDigits(int month) {
        return month <= 9 && month > 0 ? "0" + month : month + "";
    }

}
