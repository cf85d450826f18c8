/*
 * Shows a grid of gradient swatches for the focused resource sticker and writes the tapped choice
 * into it. Both show() and onStickerFocused() go through setupGradients(). The first call builds
 * the adapter and grid; later calls only clear the highlight. Each call then selects the sticker's
 * current resource id. Tapping a swatch updates the sticker and scrolls that swatch to the middle
 * of the list.
 */
package app.editor.decor.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.helper.MessageBuilder;
import app.editor.adapter.GradientAdapter;
import app.editor.screens.EditorViewStateManager;
import app.storage.ScreenUtils;
import sticker.api.ResourceSticker;
import sticker.api.Sticker;
import sticker.api.StickerItem;

import com.picstextphotoeditor.addtextonphoto.R;

public class GradientDecorFragment extends DecoratorScreen implements GradientAdapter.ItemClickListener {

  public RecyclerView recyclerView;

  public GradientAdapter adapter;

  /**
   * Sticker being edited; it is replaced on each focus change, so clicks write to the latest
   * focused sticker.
   */
  public ResourceSticker layer;
  public GridLayoutManager layoutManager;

  public GradientDecorFragment(EditorViewStateManager container, ResourceSticker sticker) {
    super(container, sticker);
    this.layer = sticker;
  }

  @Override public View createView(ViewGroup parent) {
    return MessageBuilder.inflate(controller, R.layout.editor_text_image_gradient_screen, parent, false);
  }

  @Override public void initialize() {

  }

  @Override public void onBecameTop() {
    super.onBecameTop();
    if(controller != null){
      controller.keepSheetCollapsed(false);
    }
  }

  @Override public void bindView(View container) {
    recyclerView = container.findViewById(R.id.recycler_decoration_gradient);
  }

  @Override public void show() {
    super.show();
    setupGradients();
  }

  @Override public boolean canEdit(Sticker sticker) {
    return sticker instanceof ResourceSticker;
  }

  @Override public void onStickerFocused(Sticker sticker) {
    currentItem = (StickerItem) sticker;
    // The cast relies on canEdit admitting only ResourceSticker instances.
    layer = (ResourceSticker) sticker;
    setupGradients();
  }

  public void setupGradients(){
    if(adapter == null){
      int spacing = (int) view.getResources().getDimension(R.dimen.editor_item_gradient_size);
      int itemPadding = (int) view.getResources().getDimension(R.dimen.editor_item_gradient_padding);
      // Columns are fitted to the screen width minus the side padding on both edges. The first
      // result is the column count used by the layout and the spacing decoration; the second goes
      // to the adapter.
      int[] spans = ScreenUtils.calculateGrid(spacing,
          ScreenUtils.getScreenWidth() -  itemPadding * 2);
      adapter = new GradientAdapter(view.getContext(), spans[1], itemPadding, this);
      layoutManager = new GridLayoutManager(view.getContext(),
          spans[0]);
      recyclerView.setLayoutManager(layoutManager);

      recyclerView.setPadding(itemPadding, 0, itemPadding, 0);
      recyclerView.setAdapter(adapter);

      recyclerView.addItemDecoration(new GradientAdapter.SpacingItemDecoration(spans[0], itemPadding));
    }else{
      adapter.clearSelection();
    }

    int fallbackId = layer.getResourceId();
    if(adapter != null){
      adapter.selectByResId(fallbackId);
    }
  }

  @Override public void onItemClick(View view, int position) {
    // Position 0 is the "none" entry: it is stored as -1 and clears the highlight, but only when
    // the adapter exists.
    if (position == 0) {
      if (adapter != null) {
        position = -1;
        adapter.clearSelection();
      }
    }
    layer.setGradientResId(position);
    if (view != null) {
      int pos = recyclerView.getChildAdapterPosition(view);
      // Offset that centres the tapped view, e.g. a 400 px list and a 100 px item give 150 px from
      // the top.
      int height = recyclerView.getHeight() / 2 - view.getHeight() / 2;
      layoutManager.scrollToPositionWithOffset(pos, height);
    }
  }
}
