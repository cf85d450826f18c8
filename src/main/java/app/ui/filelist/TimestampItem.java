/*
 * DateItem built from a bare timestamp, so it uses the inherited date label.
 */
package app.ui.filelist;

public class TimestampItem extends DateItem{
    public TimestampItem(long timestamp) {
        this.timestamp = timestamp;
    }
}
