/*
 * Shows a grid of gradients from GradientAdapter and writes the tapped choice to the sticker, with
 * position 0 sending -1 to clear it. setupGradients builds the grid once, sized with
 * ScreenUtils.calculateGrid. On each show or focus change it clears the selection and then marks
 * the adapter position whose gradientResIds entry equals the sticker's stored value.
 */
package app.editor.text.padding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sticker.api.Sticker;
import app.editor.screens.EditorViewStateManager;
import app.editor.adapter.GradientAdapter;
import editor.text.panel.BaseTextPanel;
import app.storage.ScreenUtils;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

/**
 * Background gradient grid. The choice is sent through setBackgroundGradientResId and read back through
 * getBackgroundGradientResId.
 */
public class BackgroundGradientScreen extends BaseTextPanel implements GradientAdapter.ItemClickListener {

    public RecyclerView gradientRecycler;

    public GradientAdapter gradientAdapter;
    public GridLayoutManager gridLayoutManager;
    /**
     * After a tap this holds -1 or the tapped position. After setupGradients it holds the value
     * returned by getBackgroundGradientResId.
     */
    public int selectedGradient;

    public BackgroundGradientScreen(EditorViewStateManager controller, StickerText sticker) {
        super(controller, sticker);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void bindView(View view) {
        gradientRecycler = view.findViewById(R.id.recycler_text_bg_gradient);
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(controller.getAnimationHost()).inflate(R.layout.editor_text_background_gradient_screen, parent, false);
    }

    @Override
    public void onStickerFocused(Sticker sticker) {
        this.sticker = (StickerText) sticker;
        setupGradients();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position 0 removes the gradient
        if (position == 0) {
            if (gradientAdapter != null) {
                gradientAdapter.clearSelection();
            }
            // -1 is the value that TextBackgroundScreen checks to decide that no gradient is set.
            selectedGradient = -1;
        } else {
            if (view != null) {
                int currentPos = gradientRecycler.getChildAdapterPosition(view);
                // Centers the tapped cell vertically, the same way the color grid does.
                int offset = (gradientRecycler.getHeight() / 2) - view.getHeight() / 2;
                gridLayoutManager.scrollToPositionWithOffset(currentPos, offset);
            }
            selectedGradient = position;
        }
        // Both branches end here, so every tap updates the sticker.
        sticker.setBackgroundGradientResId(selectedGradient);
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (controller != null) {
            // Like the color screen, this panel lets the sheet expand once it is on top.
            controller.keepSheetCollapsed(false);
        }
    }

    public final void setupGradients() {
        if (gradientAdapter == null) {
            int size = (int) (view.getResources().getDimension(R.dimen.editor_item_gradient_size));
            int padding = (int) (view.getResources().getDimension(R.dimen.editor_item_gradient_padding));
            int[] sizes = ScreenUtils.calculateGrid(size, ScreenUtils.getScreenWidth() - padding * 2);
            gradientAdapter = new GradientAdapter(view.getContext(), sizes[1], padding, this);
            gridLayoutManager = new GridLayoutManager(view.getContext(), sizes[0]);
            gradientRecycler.setLayoutManager(gridLayoutManager);
            gradientRecycler.setPadding(padding, 0, padding, 0);
            gradientRecycler.setAdapter(gradientAdapter);
            gradientRecycler.addItemDecoration(new GradientAdapter.SpacingItemDecoration(sizes[0], padding));
        } else {
            gradientAdapter.clearSelection();
        }
        selectedGradient = sticker.getBackgroundGradientResId();
        if (gradientAdapter != null) {
            // pos starts at 0, so a stored value not found in gradientResIds, such as -1, marks
            // the first cell.
            int pos = 0;
            for (int i = 0; i < gradientAdapter.gradientResIds.length; i++) {
                if (selectedGradient == gradientAdapter.gradientResIds[i]) {
                    pos = i;
                    break;
                }
            }
            // Both the old and the new positions are notified, so the old cell loses its highlight
            // and the new one gains it.
            int oldPos = gradientAdapter.selectedPosition;
            gradientAdapter.selectedPosition = pos;
            gradientAdapter.notifyItemChanged(oldPos);
            gradientAdapter.notifyItemChanged(gradientAdapter.selectedPosition);
        }
    }

    @Override
    public void show() {
        super.show();
        setupGradients();
    }
}
