/*
 * Lists crop ratio choices, each with an image and a name, and keeps one of them selected. Binding
 * sets the text, the image, the selected state and a click listener on the whole row. A tap clears
 * every selected flag, redrawing each cleared row, then marks the tapped ratio, redraws it and
 * passes that item to the listener.
 */
package app.background.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.picstextphotoeditor.addtextonphoto.R;

import app.ui.filelist.RatioItem;

import java.util.List;

public class RatioAdapter extends RecyclerView.Adapter {

    public Context context;

    /**
     * The caller's list is kept and its selected flags are changed in place, so the caller sees
     * the current choice too.
     */
    public List<RatioItem> ratios;

    public RatioSelectionListener listener;

    public interface RatioSelectionListener {
        void onRatioSelected(RatioItem item);
    }

    public class RatioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView ratioImage;
        public TextView ratioName;

        public RatioViewHolder(View itemView) {
            super(itemView);

            ratioImage = (ImageView) itemView.findViewById(R.id.ratio_item_img);
            ratioName = (TextView) itemView.findViewById(R.id.ratio_item_name);
        }

        @Override
        public void onClick(View v) {

            // The tapped position is read before the loop, so the loop cannot change which entry
            // gets marked.
            int position = getAdapterPosition();
            // Each selected entry is cleared and redrawn; tapping the ratio that is already
            // selected clears it and then marks it again.
            for (int i = 0; i < ratios.size(); i++) {
                if (ratios.get(i).selected) {
                    ratios.get(i).selected = false;

                    RatioAdapter.this.notifyItemChanged(i);
                }
            }
            ratios.get(position).selected = true;
            // A range of one item starting at position, so only the tapped row is redrawn.
            RatioAdapter.this.notifyItemRangeChanged(position, 1);

            if (listener != null) {
                // The listener gets the RatioItem itself, with its selected flag already set.
                listener.onRatioSelected(ratios.get(getAdapterPosition()));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RatioViewHolder(LayoutInflater.from(context).inflate(R.layout.crop_image_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RatioViewHolder ratioViewHolder = (RatioViewHolder) holder;

        RatioItem ratioItem = ratios.get(ratioViewHolder.getAdapterPosition());

        String name = ratioItem.name;
        ratioViewHolder.ratioName.setText(name);
        ratioViewHolder.ratioImage.setImageResource(ratioItem.imageRes);
        // The click listener is attached on every bind rather than in the holder constructor;
        // onClick reads the position at tap time, so reuse of the holder does not matter.
        ratioViewHolder.itemView.setOnClickListener(ratioViewHolder);
        // The selected flag is passed on to the image view's selected state, which its drawable
        // can use to show which ratio is chosen.
        ratioViewHolder.ratioImage.setSelected(ratioItem.selected);
    }

    public RatioAdapter(List<RatioItem> ratios, Context context, RatioSelectionListener listenr) {
        this.ratios = ratios;
        this.context = context;
        this.listener = listenr;
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }
}
