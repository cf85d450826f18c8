/*
 * Common base for the text-editing panels. It holds the editor state manager and the text sticker
 * being edited, and it accepts only StickerText stickers. It takes in each newly focused sticker.
 * When the panel returns to the top of the screen stack, it focuses that sticker again in the
 * sticker window if the controller's focus has moved elsewhere.
 */
package editor.text.panel;

import app.editor.screens.EditorViewStateManager;
import app.editor.screens.StickerScreen;
import com.garterix.sticker.StickerText;
import sticker.api.Sticker;

public abstract class BaseTextPanel extends StickerScreen
{
   public StickerText sticker;
   public EditorViewStateManager editor;

   @Override
   public void onBecameTop()
   {
      super.onBecameTop();
      // Give the edited sticker back to the sticker view if it no longer holds the touch
      if (this.controller != null && this.controller.getFocusedSticker() != this.sticker)
         this.controller.getStickerWindow().focusStickerItem(this.sticker);
   }

   public BaseTextPanel(EditorViewStateManager editor, StickerText sticker)
   {
      super(editor.getContainer());
      this.editor = editor;
      this.sticker = sticker;
   }

   @Override
   public boolean canEdit(Sticker sticker)
   {
      return sticker instanceof StickerText;
   }

   @Override
   public void onStickerFocused(Sticker sticker)
   {
      this.sticker = (StickerText) sticker;
   }

}
