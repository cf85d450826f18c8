/*
 * Lists export-size choices in a RecyclerView, one row per StickerSettings item. Each row's title
 * and premium icon are picked from the ordinal of the item's sticker value, and its text and icon
 * color from the item's locked and visible flags. A tap hands the item to the listener and changes
 * nothing in the adapter itself. clearSelection resets the visible flag on every item without
 * notifying the adapter, so rows show the change only after the caller triggers a rebind.
 */
package app.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.layers.model.StickerSettings;

import com.picstextphotoeditor.addtextonphoto.R;

import java.util.List;

public class ExportSizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as passed, not copied. Rows read these objects by position, and clearSelection writes
     * their visible flags in place.
     */
    public List<StickerSettings> items;
    /**
     * May be null, in which case taps are ignored.
     */
    public ExportSizeListener listener;

    public interface ExportSizeListener {
        void onClick(StickerSettings item);
    }

    public ExportSizeAdapter(List<StickerSettings> items, ExportSizeListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_export_size, parent, false);
        return new ExportSizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ExportSizeViewHolder.
        ExportSizeViewHolder viewHolder = (ExportSizeViewHolder) holder;
        StickerSettings item = items.get(position);

        viewHolder.bind(item, position);
    }

    public void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).visible = false;
        }
    }

    public class ExportSizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public View dividerView;
        public ImageView premiumIcon;

        public ExportSizeViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.export_item_tv_title);
            dividerView = itemView.findViewById(R.id.export_item_divider);
            premiumIcon = (ImageView) itemView.findViewById(R.id.export_item_iv_premium);

            itemView.setOnClickListener(this);
        }

        public void bind(StickerSettings stickerSettings, int position) {
            // Sizes from HD upward show the premium icon
            switch (stickerSettings.sticker.ordinal()) {
                case 0:
                    this.titleView.setText(R.string.editor_save_quality_auto);
                    this.premiumIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    this.titleView.setText(R.string.editor_save_quality_sd);
                    this.premiumIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    this.titleView.setText(R.string.editor_save_quality_hq);
                    this.premiumIcon.setVisibility(View.GONE);
                    break;
                case 3:
                    this.titleView.setText(R.string.editor_save_quality_hd);
                    this.premiumIcon.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    this.titleView.setText(R.string.editor_save_quality_full_hd);
                    this.premiumIcon.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    this.titleView.setText(R.string.editor_save_quality_4k);
                    this.premiumIcon.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    this.titleView.setText(R.string.editor_save_quality_8k);
                    this.premiumIcon.setVisibility(View.VISIBLE);
                    break;
            }

            // Locked and visible gives yellow, and locked but not visible gives white. Any item
            // that is not locked gets the not-supported color, whatever its visible flag.
            int colorRes;
            if (stickerSettings.locked) {
                if (stickerSettings.visible) {
                    colorRes = R.color.colorYellowBtn;
                } else {
                    colorRes = R.color.colorWhite;
                }
            } else {
                colorRes = R.color.color_not_support_export_size;
            }
            this.titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
            // The premium icon is tinted with the same color as the title.
            this.premiumIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), colorRes));

            // Both branches are needed because holders are recycled. With 5 items only position 4
            // hides its divider, and INVISIBLE keeps the divider's space, so the last row keeps
            // the same height.
            if (position == items.size() - 1) {
                dividerView.setVisibility(View.INVISIBLE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The item is looked up at tap time through getAdapterPosition, so it follows the
                // holder's current position rather than the one it was bound with.
                StickerSettings item = items.get(getAdapterPosition());
                // The chosen row goes to the listener, which decides whether it becomes the
                // selection.
                listener.onClick(item);
            }
        }
    }
}
