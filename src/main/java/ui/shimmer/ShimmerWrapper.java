/*
 * Pairs a RecyclerView and its real adapter with a ShimmerAdapter of placeholder rows, configured
 * through a Builder. The Builder's defaults are 10 rows, layout_shimmer, 1000 ms, angle 20,
 * shimmer_color from resources, and shimmer and autoStart both on. build copies these into a new
 * ShimmerAdapter with layoutIds always null, so every row uses layoutRes.
 */
package ui.shimmer;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.picstextphotoeditor.addtextonphoto.R;

public class ShimmerWrapper implements Shimmerable {

    public final RecyclerView.Adapter adapter;
    public final RecyclerView recyclerView;
    public final ShimmerAdapter shimmerAdapter;
    public final boolean autoStart;
    public boolean visible;

    /**
     * Only Builder.build can call this. Values are copied once, so changing the Builder afterwards
     * does not affect this wrapper.
     */
    private ShimmerWrapper(Builder builder) {
        recyclerView = builder.recyclerView;
        adapter = builder.adapter;
        shimmerAdapter = new ShimmerAdapter();
        shimmerAdapter.itemCount = builder.itemCount;
        shimmerAdapter.layoutRes = builder.layoutRes;
        shimmerAdapter.layoutIds = null;
        shimmerAdapter.shimmerEnabled = builder.shimmerEnabled;
        shimmerAdapter.shimmerColor = builder.shimmerColor;
        shimmerAdapter.shimmerAngle = builder.angle;
        shimmerAdapter.durationMillis = builder.durationMillis;
        autoStart = builder.autoStart;
    }

    public static class Builder {


        public final RecyclerView recyclerView;

        public RecyclerView.Adapter adapter;

        public boolean shimmerEnabled = true;

        public int itemCount = 10;

        public int layoutRes = R.layout.layout_shimmer;

        public int shimmerColor;

        public int durationMillis = 1000;

        public int angle = 20;

        public boolean autoStart = true;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            // The colour is resolved from the RecyclerView's context when the Builder is made, so
            // recyclerView must be non-null.
            this.shimmerColor = ContextCompat.getColor(recyclerView.getContext(), R.color.shimmer_color);
        }

        public ShimmerWrapper build() {
            return new ShimmerWrapper(this);
        }

    }
}
