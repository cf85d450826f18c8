package app.background.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.ui.chooser.ImageTouchView;
import com.picstextphotoeditor.addtextonphoto.R;

import app.ui.filelist.ItemWrapper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * ProjectBackgroundAdapter - Adapter for displaying saved project thumbnails as selectable background options.
 * Supports click handling and selection indicator.
 */
public class ProjectBackgroundAdapter extends RecyclerView.Adapter {

    public ProjectSelectListener listener;

    public RequestOptions requestOptions;

    public List<ItemWrapper> items;

    public Context context;

    public ProjectBackgroundAdapter(Context context, List<ItemWrapper> list, ProjectSelectListener clickListener) {
        this.context = context;
        this.items = list;
        this.listener = clickListener;
        this.requestOptions = new RequestOptions();
        // The request options are built once here and shared by every bind.
        requestOptions = requestOptions.transform(new CenterCrop());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProjectViewHolder holderCasted = (ProjectViewHolder) holder;
        ItemWrapper project = this.items.get(holderCasted.getAdapterPosition());
        // The selection box shows only for flagged items (8 is GONE).
        holderCasted.selectHolder.setVisibility(project.flag ? 0 : 8);
        holderCasted.nameText.setText(project.source.url);
        // The thumbnail loads through the application context and is skipped when context is null.
        if (context != null) {
            Glide.with(context.getApplicationContext()).load(project.source.fileName).apply(requestOptions).error(R.drawable.image_error_icon)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(holderCasted.image);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProjectViewHolder(LayoutInflater.from(context).inflate(R.layout.chooser_background_item_project_layout, parent, false));
    }

    /** Clears selection flag for all items and updates the UI. */
    public void clearSelection() {
        // Every flagged item is unflagged, but only the highest such index is refreshed.
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).flag) {
                items.get(i).flag = false;
                index = i;
            }
        }
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Interface for selecting a project as a background source. */
    public interface ProjectSelectListener {
        void onProjectSelection(ItemWrapper item, int index, ProjectBackgroundAdapter adapter, View view);
    }

    /**
     * ViewHolder for a project background item view.
     */
    public class ProjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;

        public ImageTouchView image;

        public RelativeLayout selectHolder;

        /** Initializes views and sets click listener. */
        public ProjectViewHolder(View view) {
            super(view);
            image = (ImageTouchView) view.findViewById(R.id.photo_item_img);
            nameText = (TextView) view.findViewById(R.id.photo_item_name);
            selectHolder = view.findViewById(R.id.photo_item_holder_select);
            image.setOnClickListener(this);
        }

        /** Handles item click, updates selection and applies it to the background chooser screen. */
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // Order matters: all flags are cleared first, then the clicked item is flagged and
            // shown, so at most one item stays selected.
            clearSelection();
            ItemWrapper background = items.get(getAdapterPosition());
            background.flag = true;
            selectHolder.setVisibility(0);
            ProjectBackgroundAdapter.this.notifyItemChanged(getAdapterPosition());
            ProjectSelectListener selectListener = ProjectBackgroundAdapter.this.listener;
            if (selectListener != null) {
                // The chooser screen resets the previous source and keeps this project as its
                // selection.
                selectListener.onProjectSelection(background, getAdapterPosition(), ProjectBackgroundAdapter.this, view);
            }
        }
    }
}
