/*
 * Main text-sticker toolbar. Its buttons either forward a TextAction with the current sticker to
 * the editor state manager or, for save, queue saveRunnable on the controller's handler.
 * saveRunnable renders the sticker to a bitmap and writes it to the sticker folder. Then, on the
 * main thread, it passes the bitmap, the save button and this panel as preview callback to the
 * controller. ColorAnimationListener recolours saveIcon and saveLabel, which bindView sets. Once
 * on top, the panel keeps the bottom sheet collapsed.
 */
package editor.text.panel;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.editor.screens.EditorViewStateManager;
import app.storage.ImageStorage;
import app.storage.QualityLevel;
import app.util.compat.AndroidUtils;
import com.example.textart.activities.EditorScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;
import app.common.util.helper.MessageBuilder;
import sticker.api.Sticker;

public class TextEditPanel extends BaseTextPanel implements View.OnClickListener, EditorScreenActivity.PreviewCallback
{

   /**
    * Set to this panel in initialize and handed to controller.onImageReady after a save.
    */
   public EditorScreenActivity.PreviewCallback clickListener;
   /**
    * Bound to btn_style; tapping it sends STYLE_BUTTON.
    */
   public View alignButton;
   public View themeButton;
   public View adjustmentButton;
   public View saveTextButton;
   public View backgroundButton;
   public ImageView saveIcon;
   public TextView saveLabel;

   public TextEditPanel(EditorViewStateManager editor, StickerText sticker)
   {
      super(editor, sticker);
   }

   /**
    * Same check as BaseTextPanel: only StickerText stickers are accepted.
    */
   @Override
   public boolean canEdit(Sticker sticker)
   {
      return sticker instanceof StickerText;
   }

   @Override
   public View createView(ViewGroup parent)
   {
      return MessageBuilder.inflate(this.controller, R.layout.editor_text_screen, parent, false);
   }

   @Override
   public void initialize()
   {
      backgroundButton.setOnClickListener(this);
      this.alignButton.setOnClickListener(this);
      this.themeButton.setOnClickListener(this);
      this.adjustmentButton.setOnClickListener(this);
      this.saveTextButton.setOnClickListener(this);
      // Points clickListener at this panel, so the controller's preview callbacks reach it after a
      // save.
      this.clickListener = this;
   }

   @Override
   public void onStickerFocused(Sticker sticker)
   {
      this.sticker = (StickerText) sticker;
   }

   @Override
   public void onClick(View v)
   {
      switch (v.getId())
      {
         case R.id.btn_adjustment_text:
            this.editor.stickerTextOnClicked(EditorViewStateManager.TextAction.TEXT_ADJUSTMENT_BUTTON, this.sticker);
            break;
         case R.id.btn_save_text:
            // Removing before posting leaves a single pending save, so quick repeated taps render
            // only once.
            this.controller.getHandler().removeCallbacks(this.saveRunnable);
            this.controller.getHandler().post(this.saveRunnable);
            break;
         case R.id.btn_style:
            this.editor.stickerTextOnClicked(EditorViewStateManager.TextAction.STYLE_BUTTON, this.sticker);
            break;
         case R.id.btn_text_background:
            this.editor.stickerTextOnClicked(EditorViewStateManager.TextAction.BACKGROUND_BUTTON, this.sticker);
            break;
         case R.id.btn_theme:
            this.editor.stickerTextOnClicked(EditorViewStateManager.TextAction.THEME_BUTTON, this.sticker);
            break;
      }
   }

   // Renders the text sticker to a bitmap, stores it as a sticker and hands it to the editor
   public final Runnable saveRunnable = new Runnable()
   {
      @Override
      public void run()
      {
         QualityLevel quality = QualityLevel.NORMAL;

         // The bitmap edge is the larger side of the sticker bounds, capped by the larger side of
         // the sticker window: bounds of 300x120 in a 1080x1920 window give 300, and bounds of
         // 2500x800 give 1920.
         int size = Math.min(Math.max((int) sticker.getBounds().width(), (int) sticker.getBounds().height()), Math.max(controller.getStickerWindow().getWidth(), controller.getStickerWindow().getHeight()));
         final Bitmap bitmap = sticker.renderBitmap(size);
         if (bitmap != null)
         {
            try
            {
               // If the save fails, the error toast shows, but the bitmap is still passed to the
               // controller below.
               ImageStorage.instance.saveBitmap(ImageStorage.FolderType.STICKER, bitmap);
            }
            catch (Exception e)
            {
               e.printStackTrace();
               AndroidUtils.showToast(quality, view.getResources().getString(R.string.editor_text_save_failed));
            }
            // onImageReady runs on the main thread and receives the save button along with the
            // bitmap.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
               @Override
               public void run()
               {
                  controller.onImageReady(bitmap, saveTextButton, clickListener);
               }
            });
         }
         else
         {
            // With no bitmap, nothing is saved or handed on; only the error toast shows.
            AndroidUtils.showToast(quality, view.getResources().getString(R.string.editor_text_save_failed));
         }
      }
   };

   @Override
   public void onBecameTop()
   {
      super.onBecameTop();
      // Keeps the sheet collapsed once on top; FontPanel lets it expand instead.
      if (this.controller != null)
      {
         this.controller.keepSheetCollapsed(true);
      }
   }

   @Override
   public void bindView(View view)
   {
      this.alignButton = view.findViewById(R.id.btn_style);
      this.themeButton = view.findViewById(R.id.btn_theme);
      this.adjustmentButton = view.findViewById(R.id.btn_adjustment_text);
      this.saveTextButton = view.findViewById(R.id.btn_save_text);
      this.backgroundButton = view.findViewById(R.id.btn_text_background);
      this.saveIcon = (ImageView) view.findViewById(R.id.editor_iv_save_text);
      this.saveLabel = (TextView) view.findViewById(R.id.editor_tv_save_text);
   }
}
