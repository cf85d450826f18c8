/*
 * RecyclerView adapter for a fixed list of gradient backgrounds plus a leading "none" entry, with
 * single selection. Each bound row loads its gradient drawable through Glide with rounded corners,
 * or a none icon for entry 0, and shows a marker on the selected row. Clicks go through the view
 * holder, which updates selectedPosition, redraws the old and new rows and reports the drawable id
 * to ItemClickListener. clearSelection and selectByResId let the owner change the selection from
 * outside. SpacingItemDecoration adds top spacing above the first items.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.ui.chooser.ImageTouchView;
import com.picstextphotoeditor.addtextonphoto.R;

import app.storage.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class GradientAdapter extends RecyclerView.Adapter {

    public Context context;
    public ItemClickListener listener;
    public int itemSize;
    public int padding;
    /**
     * Adapter position of the selected gradient, or -1 for none. A click never sets it to 0,
     * because tapping the none entry leaves it unchanged.
     */
    public int selectedPosition = -1;
    // position 0 is the "none" entry
    public int[] gradientResIds = {
            0,
            R.drawable.editor_text_bg_gradient_0,
            R.drawable.editor_text_bg_gradient_1,
            R.drawable.editor_text_bg_gradient_2,
            R.drawable.editor_text_bg_gradient_3,
            R.drawable.editor_text_bg_gradient_4,
            R.drawable.editor_text_bg_gradient_5,
            R.drawable.editor_text_bg_gradient_6,
            R.drawable.editor_text_bg_gradient_7,
            R.drawable.editor_text_bg_gradient_8,
            R.drawable.editor_text_bg_gradient_9,
            R.drawable.editor_text_bg_gradient_10,
            R.drawable.editor_text_bg_gradient_11,
            R.drawable.editor_text_bg_gradient_12,
            R.drawable.editor_text_bg_gradient_13,
            R.drawable.editor_text_bg_gradient_14,
            R.drawable.editor_text_bg_gradient_15,
            R.drawable.editor_text_bg_gradient_16,
            R.drawable.editor_text_bg_gradient_17,
            R.drawable.editor_text_bg_gradient_18,
            R.drawable.editor_text_bg_gradient_19,
            R.drawable.editor_text_bg_gradient_20,
            R.drawable.editor_text_bg_gradient_21,
            R.drawable.editor_text_bg_gradient_22,
            R.drawable.editor_text_bg_gradient_23,
            R.drawable.editor_text_bg_gradient_24,
            R.drawable.editor_text_bg_gradient_25,
            R.drawable.editor_text_bg_gradient_26,
            R.drawable.editor_text_bg_gradient_27,
            R.drawable.editor_text_bg_gradient_28,
            R.drawable.editor_text_bg_gradient_29,
            R.drawable.editor_text_bg_gradient_30,
            R.drawable.editor_text_bg_gradient_31,
            R.drawable.editor_text_bg_gradient_32,
            R.drawable.editor_text_bg_gradient_33,
            R.drawable.editor_text_bg_gradient_34,
            R.drawable.editor_text_bg_gradient_35,
            R.drawable.editor_text_bg_gradient_36,
            R.drawable.editor_text_bg_gradient_37,
            R.drawable.editor_text_bg_gradient_38,
            R.drawable.editor_text_bg_gradient_39,
            R.drawable.editor_text_bg_gradient_40
    };

    /**
     * itemSize and padding are applied directly as the layout size and padding of each item view
     * when its holder is created.
     */
    public GradientAdapter(Context context, int itemSize, int padding, ItemClickListener listener) {
        this.context = context;
        this.itemSize = itemSize;
        this.padding = padding;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.editor_item_gradient, parent, false);
        return new GradientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GradientViewHolder gradientViewHolder = (GradientViewHolder) holder;
        int res = gradientResIds[position];
        Drawable drawable = null;
        // For gradient entries, the corner radius is half of itemSize passed through dpToPx, and
        // the image cross-fades in.
        if (res != 0) {
            Glide.with(this.context).load(res).transform(new RoundedCorners(ScreenUtils.dpToPx(itemSize / 2f, context)))
                    .transition(DrawableTransitionOptions.withCrossFade()).into(gradientViewHolder.gradientView);
            drawable = null;
        } else {
            Glide.with(this.context).load(R.drawable.editor_ic_none_big).into(gradientViewHolder.gradientView);
            drawable = this.context.getResources().getDrawable(R.drawable.common_clickable_rec);
        }
        // Set on every bind, including null. A recycled view that last showed the none entry
        // therefore drops its clickable background.
        gradientViewHolder.gradientView.setBackground(drawable);
        // The marker needs both conditions: the row is the selected one and it is not the none
        // entry.
        if (selectedPosition == position) {
            gradientViewHolder.selectedView.setVisibility(res != 0 ? View.VISIBLE : View.GONE);
        } else {
            gradientViewHolder.selectedView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return gradientResIds.length;
    }

    public class GradientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageTouchView gradientView;
        public ImageView selectedView;

        public GradientViewHolder(@NonNull View itemView) {
            super(itemView);
            gradientView = itemView.findViewById(R.id.iv_gradient);
            selectedView = itemView.findViewById(R.id.iv_selected);
            // Forces each item to a square of itemSize. This depends on the inflated view already
            // having layout params, which inflating with a parent supplies.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            itemView.setLayoutParams(layoutParams);
            itemView.setPadding(padding, padding, padding, padding);
            // Only the image receives clicks, not the padded item view around it.
            gradientView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Tapping the current selection does nothing, and the listener is not called.
            if (selectedPosition == getAdapterPosition()) {
                return;
            }
            int resId = gradientResIds[getAdapterPosition()];
            // Choosing the none entry leaves the selection and rows as they are, but still reports
            // resId 0 to the listener. Example: with the selection at 3, tapping 7 redraws rows 3
            // and 7, with 7 now selected.
            if (resId != 0) {
                int primaryPos = selectedPosition;
                selectedPosition = getAdapterPosition();
                notifyItemChanged(primaryPos);
                notifyItemChanged(selectedPosition);
            }
            if (listener != null) {
                listener.onItemClick(itemView, resId);
            }
        }
    }

    public interface ItemClickListener {

        public void onItemClick(View v, int resId);
    }

    public void clearSelection() {
        int primaryPos = selectedPosition;
        // The old row is redrawn so its marker hides.
        selectedPosition = -1;
        notifyItemChanged(primaryPos);
    }

    public void selectByResId(int resId) {
        // The first match wins. If no entry matches, selectedPosition keeps its previous value and
        // that row is redrawn.
        for (int i = 0; i < gradientResIds.length; i++) {
            if (resId == gradientResIds[i]) {
                selectedPosition = i;
                break;
            }
        }
        notifyItemChanged(selectedPosition);
    }

    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public int startPosition;
        public int topSpacing;

        public SpacingItemDecoration(int startPosition, int topSpacing) {
            this.startPosition = startPosition;
            this.topSpacing = topSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Items whose adapter position is below startPosition get topSpacing above them.
            // Example: startPosition 5 gives positions 0 to 4 the extra top offset.
            if (parent.getChildAdapterPosition(view) < startPosition) {
                outRect.top = topSpacing;
            }
        }
    }
}
