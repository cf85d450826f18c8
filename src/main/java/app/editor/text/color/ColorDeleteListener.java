/*
 * Deletes one saved palette after the user confirms. The palette is removed from the owning
 * screen's item list, the adapter is told about the removal, and the palettes that remain before
 * the "separate" marker are written back to the "pref_palette" preference. Cancelling deletes
 * nothing and only asks the screen's palette provider to dismiss.
 */
package app.editor.text.color;

import app.common.util.helper.MessageBuilder;
import app.editor.adapter.PaletteAdapter;
import app.storage.PrefsStore;
import app.storage.model.IntArrayHolder;
import app.ui.dialog.ConfirmDialog;

public class ColorDeleteListener implements ConfirmDialog.ConfirmListener {

    public final TextPaletteScreen owner;
    public final IntArrayHolder colorItem;
    public final int colorIndex;

    public ColorDeleteListener(TextPaletteScreen owner, IntArrayHolder colorItem, int colorIndex) {
        this.owner = owner;
        this.colorItem = colorItem;
        this.colorIndex = colorIndex;
    }

    @Override
    public void onConfirm() {
        // Removed by object rather than by index, so colorIndex still names the position the
        // adapter showed before this call.
        owner.paletteItems.remove(colorItem);

        PaletteAdapter paletteAdapter = owner.paletteAdapter;
        if (paletteAdapter != null) {
            paletteAdapter.shiftSelection(colorIndex, true);
            // notify the removal of the deleted palette
            paletteAdapter.notifyItemRangeRemoved(colorIndex, 1);

            // saved palettes sit between index 0 and the separator
            int index = owner.paletteItems.indexOf("separate");
            // The separator's index is read after the removal, so below 2 means at most the item
            // at index 0 precedes it. For example, one palette at 1 with the separator at 2 leaves
            // the separator at 1.
            if (index < 2) {
                // no saved palette left: drop the separator
                owner.paletteItems.remove("separate");
                paletteAdapter.shiftSelection(index, true);
                paletteAdapter.notifyItemRemoved(index);
            }

            StringBuilder builder = new StringBuilder();
            // Each palette becomes one line of its colors, each followed by ";", so colors 5 and 7
            // give "5;7;\n". When the separator was just dropped, index is at most 1 and the loop
            // writes nothing.
            for (int i = 1; i < index; i++) {
                IntArrayHolder item = (IntArrayHolder) owner.paletteItems.get(i);
                for (int color : item.values) {
                    builder.append(color);
                    builder.append(";");
                }
                builder.append("\n");
            }
            MessageBuilder.putString(PrefsStore.instance.prefs, "pref_palette", builder.toString());
        }
    }

    @Override
    public void onCancel() {
        if (owner.paletteProvider != null) {
            owner.paletteProvider.dismissWhenReady();
        }
    }
}
