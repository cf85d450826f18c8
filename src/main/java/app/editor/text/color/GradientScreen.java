/*
 * Shows a grid of gradients for the focused text sticker and writes the chosen gradient's resource
 * id back to it. The grid is built lazily on the first show or focus change, because it needs the
 * inflated view's resources. Every later refresh only clears the old selection and then reselects
 * the sticker's current gradient. A tap on position 0 clears the selection, and a tap on any other
 * cell scrolls that cell to the middle. Either way, the sticker then receives whatever id the
 * adapter now reports as selected.
 */
package app.editor.text.color;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.helper.MessageBuilder;
import app.editor.adapter.GradientAdapter;
import app.editor.screens.EditorViewStateManager;
import app.storage.ScreenUtils;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;
import editor.text.panel.BaseTextPanel;
import sticker.api.Sticker;

public class GradientScreen extends BaseTextPanel implements GradientAdapter.ItemClickListener {

    /**
     * Created together with the adapter on the first refresh and used by onItemClick to center a
     * tapped cell.
     */
    public GridLayoutManager gradientLayoutManager;

    public GradientAdapter gradientAdapter;
    public RecyclerView gradientRecycler;

    public GradientScreen(EditorViewStateManager viewStateManager, StickerText sticker) {
        super(viewStateManager, sticker);
    }

    @Override
    public void initialize() {
    }

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(controller, R.layout.editor_text_gradient_screen, container, false);
    }

    @Override
    public void bindView(View view) {
        gradientRecycler = view.findViewById(R.id.recycler_text_theme_gradient);
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (controller != null) {
            // Passes false here, whereas the padding panel passes true.
            controller.keepSheetCollapsed(false);
        }
    }

    @Override
    public void show() {
        super.show();
        refreshGradients();
    }

    @Override
    public void onStickerFocused(Sticker sticker) {
        this.sticker = (StickerText) sticker;
        refreshGradients();
    }

    /**
     * The first call builds the grid. Later calls only clear the old selection, and every call
     * then selects the focused sticker's gradient.
     */
    public final void refreshGradients() {
        if (gradientAdapter == null) {
            int size = (int) view.getResources().getDimension(R.dimen.editor_item_gradient_size);
            int padding =  (int) view.getResources().getDimension(R.dimen.editor_item_gradient_padding);
            // The same padding is applied to both sides of the recycler below, so it is subtracted
            // twice from the screen width.
            int screenWidth = ScreenUtils.getScreenWidth() - padding * 2;

            // The first result is used as the grid's span count and the second as the cell height
            // given to the adapter.
            int[] wellVariables = ScreenUtils.calculateGrid(size, screenWidth);
            int row = wellVariables[0];
            int rowHeight = wellVariables[1];

            gradientAdapter = new GradientAdapter(view.getContext(), rowHeight, padding, this);
            gradientLayoutManager = new GridLayoutManager(view.getContext(), row);

            gradientRecycler.setLayoutManager(gradientLayoutManager);
            gradientRecycler.setPadding(padding, 0, padding, 0);
            gradientRecycler.setAdapter(gradientAdapter);
            gradientRecycler.addItemDecoration(new GradientAdapter.SpacingItemDecoration(row, padding));
        } else {
            // Clearing first means a sticker whose gradient matches no cell ends with nothing
            // selected.
            gradientAdapter.clearSelection();
        }

        if (gradientAdapter != null) {
            // The value read through getTextGradientResId is matched by resource id.
            gradientAdapter.selectByResId(sticker.getTextGradientResId());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position == 0) {
            if (gradientAdapter != null) {
                gradientAdapter.clearSelection();
            }
        } else {
            if (view != null) {
                int itemPosition = gradientRecycler.getChildAdapterPosition(view);
                // This offset centers the tapped cell vertically. For example, a 400 px recycler
                // and a 100 px cell give an offset of 150.
                int offset = (gradientRecycler.getHeight() / 2) - (view.getHeight() / 2);
                gradientLayoutManager.scrollToPositionWithOffset(itemPosition, offset);
            }
        }
        // Stores the resource id at the adapter's selected position. It stores 0 when there are no
        // ids or when the position is outside the array.
        sticker.setTextGradientResId((gradientAdapter.gradientResIds != null && gradientAdapter.selectedPosition >= 0 && gradientAdapter.selectedPosition < gradientAdapter.gradientResIds.length) ? gradientAdapter.gradientResIds[gradientAdapter.selectedPosition] : 0);
    }
}
