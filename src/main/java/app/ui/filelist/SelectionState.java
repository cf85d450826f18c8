/*
 * Holds whether a selection is active and a count that goes with it.
 */
package app.ui.filelist;

public class SelectionState {

    public boolean selected;
    public int count;

    public SelectionState(boolean selected, int count) {
        this.selected = selected;
        this.count = count;
    }
}
