/*
 * Shows a grid or row of round color swatches and remembers one selected position. Each entry in
 * items is either an Integer color, where 0 becomes a "none" entry, or any other object, which
 * becomes an add-palette entry. Binding tags the views "tag_color", "tag_none" or "tag_custom",
 * and click handling reads those tags back. A click on a color moves selectedPosition and redraws
 * the old and new rows, and every click that passes the repeat check goes to the listener with the
 * raw item. TopSpacingDecoration adds top space to the first grid row, or centers items vertically
 * in a linear list.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.ui.chooser.ImageTouchView;
import com.example.textart.ui.editor.CircleColorView;
import com.picstextphotoeditor.addtextonphoto.R;

import java.util.List;

public class CircleColorAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Raw list of entries: Integer colors, with 0 as "none", and objects of any other type, which
     * render as the add-palette entry.
     */
    public List items;
    /**
     * Adapter position of the swatch showing the checkmark, or -1 for none. Only a click on a
     * color entry, selectPosition and clearSelection change it.
     */
    public int selectedPosition = -1;
    /**
     * Width and height in pixels forced onto every item view when its holder is created;
     * itemPadding is applied on all four sides.
     */
    public int itemSize;
    public int itemPadding;
    public OnColorSelectListener listener;

    public CircleColorAdapter(Context context, OnColorSelectListener listener, int itemSize, int itemPadding, List items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.itemSize = itemSize;
        this.itemPadding = itemPadding;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the item view LayoutParams, which the
        // holder constructor reads and resizes; without parent getLayoutParams() would return
        // null.
        CircleColorHolder holder = new CircleColorHolder(LayoutInflater.from(context).inflate(R.layout.editor_item_circle_color, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CircleColorHolder) holder).onBindView(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CircleColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CircleColorView colorView;
        public ImageView selectedMark;
        public ImageTouchView noneView;
        /**
         * Captured from the layout once, so a "none" row can restore it after a recycled holder
         * showed the add-palette icon set by setImageResource.
         */
        private final Drawable noneDrawable;

        public CircleColorHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_wheel_view_circle_color);
            selectedMark = itemView.findViewById(R.id.iv_selected);
            noneView = itemView.findViewById(R.id.iv_none);
            noneDrawable = noneView.getDrawable();

            // Makes every cell itemSize square whatever size the layout file gives it.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            itemView.setLayoutParams(layoutParams);
            itemView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);

            // Only these two inner views take clicks, and onClick reads the tag of the view
            // tapped, so onBindView must tag whichever of them it shows.
            colorView.setOnClickListener(this);
            noneView.setOnClickListener(this);
        }

        void onBindView(int pos) {
            Object item = items.get(pos);
            if (item instanceof Integer) {
                Integer color = (Integer) item;
                // A color value of 0 stands for "no color"
                if (color != 0) {
                    // itemView's tag feeds the checkmark test below; colorView's tag feeds
                    // onClick.
                    itemView.setTag("tag_color");
                    colorView.setTag("tag_color");
                    colorView.setColor((Integer) item);
                    noneView.setVisibility(View.GONE);
                    colorView.setVisibility(View.VISIBLE);
                } else {
                    noneView.setTag("tag_none");
                    itemView.setTag("tag_none");
                    noneView.setImageDrawable(noneDrawable);
                    noneView.setVisibility(View.VISIBLE);
                    colorView.setVisibility(View.GONE);
                }
            } else {
                // Any non-Integer item reuses noneView as the clickable add-palette button, so
                // noneView carries the tag here.
                itemView.setTag("tag_custom");
                noneView.setTag("tag_custom");
                colorView.setVisibility(View.GONE);
                noneView.setVisibility(View.VISIBLE);
                noneView.setImageResource(R.drawable.editor_ic_add_more_palette);

            }

            // Runs after the tagging branch because it reads itemView's tag. The checkmark never
            // shows on a "none" row, even when selectedPosition points there, for example after
            // selectPosition.
            if (selectedPosition == pos && !TextUtils.equals(itemView.getTag().toString(), "tag_none")) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Clicking the selected item again does nothing, except for the custom palette entry
            if (selectedPosition == getAdapterPosition() && !TextUtils.equals(v.getTag().toString(), "tag_custom")) {
                return;
            }
            Object item = items.get(getAdapterPosition());

            // Only color clicks move the selection; "none" and custom clicks still reach the
            // listener but leave the checkmark where it was.
            if (TextUtils.equals(v.getTag().toString(), "tag_color")) {
                int prePosition = selectedPosition;
                selectedPosition = getAdapterPosition();
                // The old row is rebound to hide its mark, then the new row to show it.
                notifyItemChanged(prePosition);
                notifyItemChanged(selectedPosition);

            }
            if (listener != null) {
                // The listener gets the whole item view rather than the tapped inner view, plus
                // the raw item: an Integer for color and none entries, the original object for
                // custom ones.
                listener.onColorSelected(itemView, item);
            }
        }
    }

    public interface OnColorSelectListener {
        void onColorSelected(View view, Object color);
    }

    /**
     * Drops the selection and rebinds the previously selected row so its checkmark disappears.
     */
    public void clearSelection() {
        int prePosition = selectedPosition;
        selectedPosition = -1;
        notifyItemChanged(prePosition);
    }

    /**
     * Selects from code without the click checks, so it accepts any position, including a "none"
     * row whose mark onBindView keeps hidden. The old row is rebound only when one was selected.
     */
    public void selectPosition(int position) {
        int prePosition = selectedPosition;
        if (prePosition != -1) notifyItemChanged(prePosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    public static class TopSpacingDecoration extends RecyclerView.ItemDecoration {

        public int topOffset;
        public int spanCount;

        public TopSpacingDecoration(int topOffset, int spanCount) {
            this.topOffset = topOffset;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull  View view, @NonNull  RecyclerView parent, @NonNull  RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // GridLayoutManager is a subclass of LinearLayoutManager, so the grid test must come
            // first or grids would take the centering branch.
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                // Positions below spanCount form the first grid row; with spanCount 5, positions 0
                // to 4 get topOffset and the rest get none.
                if (position < spanCount) {
                    outRect.top = topOffset;
                }
            } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                // Center the items vertically in a horizontal list
                outRect.top = (parent.getMeasuredHeight() - view.getLayoutParams().height) / 2;
            }
        }
    }
}
