/*
 * Font picker panel. show creates the font list, and loadFonts fills it from the added-fonts
 * table, builds a two-column grid adapter and marks the entry that matches the sticker's current
 * font. Picking an entry goes through selectFont, which moves the mark and writes the font file or
 * resource id onto the sticker. FileCopyTask and FontItemCallback change the same fonts list and
 * fontAdapter from outside. Reaching the top of the stack lets the bottom sheet expand.
 */
package editor.text.panel;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.model.LabelPair;
import app.cache.table.FontAddedDao;
import app.cache.table.TableManager;
import app.editor.screens.EditorViewStateManager;
import app.editor.adapter.FontAdapter;
import app.layers.model.LayerBase;
import app.layers.model.ShapeLayer;
import app.layers.model.TextLayer;
import app.ui.dialog.ConfirmDialog;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;
import app.common.util.helper.MessageBuilder;
import sticker.api.Sticker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontPanel extends BaseTextPanel implements FontAdapter.FontPickerListener
{
   /**
    * Table of user-added fonts, each a LabelPair of display name (first) and file path (second).
    */
   public FontAddedDao fontTable = (FontAddedDao) TableManager.getInstance().tableByName("tbl_font_added");
   public ConfirmDialog fontDownloadManager;
   public RecyclerView fontList;
   public FontAdapter fontAdapter;
   /**
    * Created in show; loadFonts, which onStickerFocused also calls, clears and refills it, so show
    * must run before either.
    */
   public List<LayerBase> fonts;

   public FontPanel(EditorViewStateManager editor, StickerText sticker)
   {
      super(editor, sticker);
   }

   @Override
   public View createView(ViewGroup parent)
   {
      return MessageBuilder.inflate(this.controller, R.layout.editor_text_font_screen, parent, false);
   }

   @Override
   public void initialize()
   {
   }

   @Override
   public void onStickerFocused(Sticker sticker)
   {
      this.sticker = (StickerText) sticker;
      loadFonts();
   }

   @Override
   public void show()
   {
      super.show();
      this.fonts = new ArrayList<>();
      loadFonts();
   }

   // Rebuilds the font list from the added fonts and marks the sticker's current font
   public final void loadFonts()
   {
      this.fonts.clear();
      List<LabelPair> fontFiles = this.fontTable.findAll();
      if (!fontFiles.isEmpty())
         for (LabelPair pair : fontFiles)
         {
            // Table rows whose file no longer exists are skipped. Adding each at index 0 reverses
            // the table order: rows A, B, C give the list C, B, A.
            if ((new File(pair.second)).exists())
            {
               TextLayer textLayer = new TextLayer(pair.first, pair.second);
               this.fonts.add(0, textLayer);
            }
         }
      GridLayoutManager manager = new GridLayoutManager(this.view.getContext(), 2);
      manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
      {
         @Override
         public int getSpanSize(int position)
         {
            // Items of view type 0 fill both columns of a row; every other item takes one column,
            // so two sit side by side.
            return (FontPanel.this.fontAdapter.getItemViewType(position) == 0) ? 2 : 1;
         }
      });
      // The visible flag is what marks an entry as selected, both here and in selectFont.
      this.fontAdapter = new FontAdapter(this.view.getContext(), this.fonts, this);
      // With no font file the match uses the sticker's font resource id against a ShapeLayer zIndex. A
      // font resource id of -1 skips the match, and the "Default: " and "tag_item_font_store" entries are
      // never marked.
      if (this.sticker.getFontFile() == null)
      {
         if (this.sticker.getFontResId() != -1)
            for (LayerBase text : this.fonts)
            {
               if (text instanceof ShapeLayer &&
                  ((ShapeLayer) text).zIndex == this.sticker.getFontResId() && !TextUtils.equals(text.name, "Default: ") && !TextUtils.equals(text.name, "tag_item_font_store"))
               {
                  text.visible = true;
                  if (this.fontAdapter != null)
                     this.fontAdapter.notifyItemChanged(this.fonts.indexOf(text));
                  break;
               }
            }
      }
      else
      {
         for (LayerBase text : this.fonts)
         {
            // A file-backed font matches when its TextLayer.text path equals the absolute path of
            // the sticker's font file; only the first match is marked.
            if (text instanceof TextLayer && TextUtils.equals(this.sticker.getFontFile().getAbsolutePath(), ((TextLayer) text).text))
            {
               text.visible = true;
               if (this.fontAdapter != null)
                  this.fontAdapter.notifyItemChanged(this.fonts.indexOf(text));
               break;
            }
         }
      }
      // The layout manager and adapter are attached last, replacing whatever the list showed
      // before.
      this.fontList.setLayoutManager(manager);
      this.fontList.setAdapter(this.fontAdapter);
   }

   public void selectFont(LayerBase font, int position)
   {
      // The mark moves only when an adapter exists: clearSelection drops the old mark before this
      // entry is marked and redrawn at position.
      if (this.fontAdapter != null)
      {
         this.fontAdapter.clearSelection();
         font.visible = true;
         this.fontAdapter.notifyItemChanged(position);
      }
      // TextLayer entries carry a font file path in text, and ShapeLayer entries a font resource
      // id in zIndex; any other LayerBase type leaves the sticker unchanged.
      if (font instanceof TextLayer)
      {
         TextLayer textLayer = (TextLayer) font;
         this.sticker.setFontFile(new File(textLayer.text));
      }
      else if (font instanceof ShapeLayer)
      {
         ShapeLayer shape = (ShapeLayer) font;
         this.sticker.setFontResId(shape.zIndex);
      }
   }

   @Override
   public void bindView(View view)
   {
      this.fontList = (RecyclerView) view.findViewById(R.id.recycler_font);
   }

   @Override
   public void onBecameTop()
   {
      super.onBecameTop();
      if (this.controller != null)
      {
         // Lets the sheet expand once on top, where the other text panels keep it collapsed.
         this.controller.keepSheetCollapsed(false);
      }
   }
}
