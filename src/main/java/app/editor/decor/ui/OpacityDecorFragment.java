/*
 * Binds a seek bar to the alpha of the focused sticker item. Showing the screen or changing focus
 * copies the item's alpha into the bar. Dragging writes the bar value back into the item, and the
 * none button sets it to 0.
 */
package app.editor.decor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.common.util.helper.MessageBuilder;
import app.editor.screens.EditorViewStateManager;
import sticker.api.Sticker;
import sticker.api.StickerItem;

import com.example.textart.common.views.NormalSeekBarCustom;
import com.picstextphotoeditor.addtextonphoto.R;

public class OpacityDecorFragment extends DecoratorScreen
    implements NormalSeekBarCustom.OnProgressRangeSeekListener, View.OnClickListener {

  public NormalSeekBarCustom opacityBar;

  public ImageView btnNone;

  public OpacityDecorFragment(EditorViewStateManager container, StickerItem currentItem) {
    super(container, currentItem);
  }

  @Override public View createView(ViewGroup parent) {
    return MessageBuilder.inflate(controller, R.layout.editor_decorator_opacity_screen, parent, false);
  }

  @Override public void initialize() {
    opacityBar.setOnProgressRangeSeekChanged(this);
    btnNone.setOnClickListener(this);
  }

  @Override public void onBecameTop() {
    super.onBecameTop();
    if (controller != null) {
      // Unlike the other decor screens, this one keeps the sheet collapsed once on top.
      controller.keepSheetCollapsed(true);
    }
  }

  @Override public void bindView(View container) {
    btnNone = container.findViewById(R.id.btn_opacity_none);
    opacityBar = container.findViewById(R.id.seekbar_opacity);
  }

  @Override public void show() {
    super.show();
    syncOpacity();
  }

  @Override public void onStickerFocused(Sticker sticker) {
    currentItem = (StickerItem) sticker;
    syncOpacity();
  }

  @Override public void onProgressRangeChanged(SeekBar seekBar, float progress) {
    // The float progress is truncated, so 127.8 becomes alpha 127.
    currentItem.setAlpha((int) progress);
  }

  public final void syncOpacity(){
    // Writing back what the bar reports keeps the item and the bar equal, even if the bar adjusts
    // the value it is given.
    opacityBar.setCurrentValue(currentItem.getAlpha());
    int opacity = opacityBar.getCurrentValue();
    currentItem.setAlpha(opacity);
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {

  }

  @Override public void onClick(View v) {
    // The none button sets alpha to 0, making the item fully transparent.
    opacityBar.setCurrentValue(0);
    int opacity = opacityBar.getCurrentValue();
    currentItem.setAlpha(opacity);
  }
}
