/*
 * Style menu for a text sticker. bindView looks up six buttons, initialize registers this panel as
 * the click listener of each, and onClick maps the tapped button's id to a TextAction. The editor
 * state manager receives that action together with the sticker being edited. Once on top of the
 * stack, the panel keeps the bottom sheet collapsed.
 */
package editor.text.panel;

import android.view.View;
import android.view.ViewGroup;

import app.editor.screens.EditorViewStateManager;
import com.example.textart.ui.common.LockFunctionLayout;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;
import app.common.util.helper.MessageBuilder;

public class StylePanel extends BaseTextPanel implements View.OnClickListener
{
   public LockFunctionLayout fontButton;
   public LockFunctionLayout shadowButton;
   public LockFunctionLayout opacityButton;
   public LockFunctionLayout alignButton;
   public LockFunctionLayout borderButton;
   public LockFunctionLayout textStyleButton;

   @Override
   public View createView(ViewGroup parent)
   {
      return MessageBuilder.inflate(this.controller, R.layout.editor_text_style_screen, parent, false);
   }

   @Override
   public void initialize()
   {
      this.fontButton.setOnClickListener(this);
      this.shadowButton.setOnClickListener(this);
      this.opacityButton.setOnClickListener(this);
      this.alignButton.setOnClickListener(this);
      this.borderButton.setOnClickListener(this);
      this.textStyleButton.setOnClickListener(this);
   }

   @Override
   public void onClick(View v)
   {
      // Each id picks one TextAction, so btn_style_border sends BORDER_BUTTON; an id not listed
      // does nothing.
      switch (v.getId())
      {
         case R.id.btn_style_font:
            // The current sticker is passed on each click, so the editor acts on whichever sticker
            // onStickerFocused last set.
            this.editor.stickerTextOnClicked(EditorViewStateManager.TextAction.FONT_STYLE_BUTTON, this.sticker);
            break;
         case R.id.btn_style_shadow:
            this.editor.stickerTextOnClicked(EditorViewStateManager.TextAction.SHADOW_BUTTON, this.sticker);
            break;
         case R.id.btn_style_opacity:
            this.editor.stickerTextOnClicked(EditorViewStateManager.TextAction.OPACITY_BUTTON, this.sticker);
            break;
         case R.id.btn_style_align:
            this.editor.stickerTextOnClicked(EditorViewStateManager.TextAction.ALIGN_BUTTON, this.sticker);
            break;
         case R.id.btn_style_border:
            this.editor.stickerTextOnClicked(EditorViewStateManager.TextAction.BORDER_BUTTON, this.sticker);
            break;
         case R.id.btn_text_style:
            this.editor.stickerTextOnClicked(EditorViewStateManager.TextAction.TEXT_APPEARANCE_BUTTON, this.sticker);
            break;
      }
   }

   @Override
   public void onBecameTop()
   {
      super.onBecameTop();
      if (this.controller != null)
      {
         // Once on top, the style panel keeps the sheet collapsed, as TextEditPanel does.
         this.controller.keepSheetCollapsed(true);
      }
   }

   /**
    * Hands the editor and the initial sticker to BaseTextPanel, which builds the screen on the
    * editor's container.
    */
   public StylePanel(EditorViewStateManager editor, StickerText sticker)
   {
      super(editor, sticker);
   }

   @Override
   public void bindView(View view)
   {
      // Each view is cast to LockFunctionLayout, so the layout must declare these six ids with
      // that type.
      this.fontButton = (LockFunctionLayout) view.findViewById(R.id.btn_style_font);
      this.shadowButton = (LockFunctionLayout) view.findViewById(R.id.btn_style_shadow);
      this.opacityButton = (LockFunctionLayout) view.findViewById(R.id.btn_style_opacity);
      this.alignButton = (LockFunctionLayout) view.findViewById(R.id.btn_style_align);
      this.borderButton = (LockFunctionLayout) view.findViewById(R.id.btn_style_border);
      this.textStyleButton = (LockFunctionLayout) view.findViewById(R.id.btn_text_style);
   }
}
