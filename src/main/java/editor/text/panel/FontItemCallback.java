/*
 * Confirm-dialog listener for deleting one font. Confirming removes the font from the panel's list
 * and adapter and, for a file-backed TextLayer, from the added-fonts table. Cancelling asks the
 * panel's dialog to dismiss.
 */
package editor.text.panel;

import app.storage.model.LabelPair;
import app.layers.model.LayerBase;
import app.layers.model.TextLayer;
import app.ui.dialog.ConfirmDialog;

public class FontItemCallback implements ConfirmDialog.ConfirmListener
{
   /**
    * Adapter index passed to notifyItemRemoved; the list itself removes by object, so both must
    * refer to the same entry.
    */
   public final int position;

   public final LayerBase font;

   public final FontPanel panel;

   public FontItemCallback(FontPanel panel, LayerBase font, int position)
   {
      this.panel = panel;
      this.font = font;
      this.position = position;
   }

   // Removes the font from the list and, for font files, from the added-fonts table
   @Override
   public void onConfirm()
   {
      this.panel.fonts.remove(this.font);
      if (this.panel.fontAdapter != null)
         this.panel.fontAdapter.notifyItemRemoved(this.position);
      if (this.font instanceof TextLayer)
      {
         LabelPair pair = new LabelPair();
         pair.second = ((TextLayer) this.font).text;
         pair.first = this.font.name;
         this.panel.fontTable.deleteIfExists(pair);
      }
   }

   @Override
   public void onCancel()
   {
      if (this.panel.fontDownloadManager != null)
         this.panel.fontDownloadManager.dismissWhenReady();
   }
}
