/*
 * RecyclerView adapter that shows placeholder rows and binds no data. It reports itemCount rows,
 * each inflated from layoutRes, or from layoutIds cycled by position. When shimmerEnabled is set,
 * ShimmerViewHolder wraps each row and binding starts its animation with the configured duration,
 * angle and colour.
 */
package ui.shimmer;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.ui.skeletonholder.ShimmerLayout;

public class ShimmerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int itemCount;

    public int[] layoutIds;

    public int layoutRes;

    public int shimmerColor;

    public boolean shimmerEnabled;

    public int durationMillis;

    public int shimmerAngle;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // With layoutIds, getItemViewType returns a layout resource id as the view type. layoutRes
        // is therefore overwritten with the layout of the holder being created.
        if (hasLayoutIds()) {
            layoutRes = viewType;
        }
        if (shimmerEnabled) {
            return new ShimmerViewHolder(inflater, parent, layoutRes);
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the plain
        // inflated row.
        return new RecyclerView.ViewHolder(inflater.inflate(layoutRes, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (shimmerEnabled) {
            // The cast expects the holder's root to be a ShimmerLayout, as the layout_shimmer root
            // built by ShimmerViewHolder must be when shimmerEnabled is set.
            final ShimmerLayout shimmerLayout = (ShimmerLayout) holder.itemView;
            shimmerLayout.setShimmerAnimationDuration(durationMillis);
            shimmerLayout.setShimmerAngle(shimmerAngle);
            shimmerLayout.setShimmerColor(shimmerColor);
            shimmerLayout.startShimmerAnimation();
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasLayoutIds()) {
            // For example, with layoutIds {A, B}, position 3 gives 3 % 2 = 1, which is B. Without
            // layoutIds every row is type 0 and uses layoutRes.
            return layoutIds[position % layoutIds.length];
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    public final boolean hasLayoutIds() {
        return layoutIds != null && layoutIds.length != 0;
    }

}
