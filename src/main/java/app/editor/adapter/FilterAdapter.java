/*
 * Shows a list of filter previews, one per entry of the fixed filters array, each labelled with
 * the filter's name. Each preview loads the image source's display path through Glide with a
 * CircleFilterTransform for that filter. One row at a time is marked selected through
 * selectedPosition, with -1 meaning none. Tapping another row moves the selection and rebinds the
 * old and new rows. It also scrolls the tapped row toward the middle of the panel's list and posts
 * the panel's applyFilter task to the controller's handler.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.background.FilterPanel;
import app.source.image.ImageSource;
import app.storage.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.FilterType;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ImageSource styleProvider;
    /**
     * Array order fixes adapter positions, so selectedPosition and getAdapterPosition index
     * straight into it.
     */
    public FilterType[] filters = new FilterType[]{
            FilterType.GRAYSCALE,
            FilterType.OLD,
            FilterType.HOTTEMP,
            FilterType.COLDTEMP,
            FilterType.FISHEYE,
            FilterType.GRAIN,
            FilterType.HDR,
            FilterType.AUTOFIX,
            FilterType.DUOTONE,
            FilterType.BLACKWHITE,
            FilterType.CROSSPROCESS,
            FilterType.DOCUMENTARY,
            FilterType.LOMOISH,
            FilterType.NEGATIVE,
            FilterType.POSTERIZE,
            FilterType.SATURATE,
            FilterType.VIGNETTE,
            FilterType.TINT
    };
    public FilterSelectionListener listener;
    public int selectedPosition = -1;

    public FilterAdapter(Context context, ImageSource styleProvider, FilterSelectionListener listener) {
        this.context = context;
        this.styleProvider = styleProvider;
        this.listener = listener;
    }

    /**
     * Declares no methods. onClick casts the listener to FilterPanel, so any other implementation
     * would fail that cast.
     */
    public interface FilterSelectionListener {
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.editor_item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
        FilterType filterType = filters[position];
        viewHolder.bind(filterType);

        // With the memory cache skipped and disk caching off, every bind decodes and transforms
        // the source image again instead of reusing an earlier result.
        Glide.with(context).load(styleProvider.getDisplayPath()).transform(new CircleFilterTransform(filterType)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.imageView);
        // Set in both branches because a recycled holder may still carry the selected state of
        // another position.
        if (selectedPosition == position) {
            viewHolder.imageView.setSelected(true);
        } else {
            viewHolder.imageView.setSelected(false);
        }
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public TextView nameView;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.iv_item_filter_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_filter_name);

            itemView.setOnClickListener(this);
        }

        public void bind(FilterType filterType) {
            this.nameView.setText(filterType.toString());
        }

        @Override
        public void onClick(View v) {
            // Tapping the row that is already selected does nothing: no rebind, no scroll and no
            // new filter run.
            if (selectedPosition == getAdapterPosition()) return;

            FilterType filterType = filters[getAdapterPosition()];

            // The old position is saved before it is overwritten, so both rows can be rebound,
            // clearing the mark on one and setting it on the other.
            int previous = FilterAdapter.this.selectedPosition;
            FilterAdapter.this.selectedPosition = getAdapterPosition();
            notifyItemChanged(previous);
            notifyItemChanged(FilterAdapter.this.selectedPosition);

            if (listener != null) {
                FilterPanel panel = (FilterPanel) listener;
                if (v != null) {
                    int position = panel.filterList.getChildAdapterPosition(v);
                    // Scroll the tapped item towards the middle of the list
                    int offset = panel.filterList.getWidth() / 2 - v.getWidth() / 2 - panel.noneFilterButton.getWidth() / 2;
                    // scrollToPositionWithOffset places the item's start that far from the list's
                    // start. For example, a 1000 px list, a 200 px item and a 100 px none button
                    // give 500 - 100 - 50 = 350.
                    panel.layoutManager.scrollToPositionWithOffset(position, offset);
                }
                // Posting defers the filter to the handler's message queue, so it runs after this
                // click handling returns.
                panel.controller.getHandler().post(panel.applyFilter);
            }
        }
    }

    public class FilterSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the first and last items get offsets: 14 dp extra on the left of the first and
            // -14 dp on the right of the last. With a single filter, position 0 matches both
            // tests, but the last-item test comes first, so that item gets only the -14 dp right
            // offset.
            if (parent.getChildAdapterPosition(view) == filters.length - 1) {
                outRect.right = ScreenUtils.dpToPx(-14.0F, view.getContext());
            } else if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = ScreenUtils.dpToPx(14.0F, view.getContext());
            }
        }
    }
}
