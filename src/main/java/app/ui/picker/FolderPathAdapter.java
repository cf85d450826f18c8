/*
 * Draws a breadcrumb with one row per non-empty segment of a path. The last segment is drawn in
 * white with its arrow hidden, and earlier segments are gray. Tapping a segment from the third one
 * on rebuilds the absolute path up to that segment, with a trailing slash. It passes that path to
 * the listener only if it lists as a directory. setPath replaces the segments but does not refresh
 * the list.
 */
package app.ui.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import com.picstextphotoeditor.addtextonphoto.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderPathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public FolderPathListener listener;
    public List<String> pathParts;

    public FolderPathAdapter(String path, FolderPathListener listener) {
        this.listener = listener;
        pathParts = new ArrayList<>();

        setPath(path);
    }

    /**
     * An empty path is ignored and the old segments stay. "/storage/emulated/0/DCIM" becomes
     * [storage, emulated, 0, DCIM]; the empty pieces from leading or doubled slashes are dropped.
     */
    public final void setPath(String path) {

        if (path.isEmpty())
            return;

        pathParts.clear();

        String[] parts = path.split("/");
        for (String part : parts) {
            if (!part.isEmpty()) {
                pathParts.add(part);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_header_folder_layout,
                parent,
                false);

        return new FolderPathViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderPathViewHolder pathViewHolder = (FolderPathViewHolder) holder;
        String label = pathParts.get(position);
        pathViewHolder.nameText.setText(label);

        // Every segment except the last is gray; the last one, the current folder, is white.
        int labelColor = ContextCompat.getColor(pathViewHolder.itemView.getContext(), position < pathParts.size() - 1 ?
                R.color.colorGrayText2 : R.color.colorWhite);
        pathViewHolder.nameText.setTextColor(labelColor);

        // With four segments, the arrows after positions 0 and 1 are gray and the arrow after
        // position 2 is white. The last segment's arrow is INVISIBLE, which keeps its space, so
        // rows stay the same width.
        int arrowColor = ContextCompat.getColor(pathViewHolder.itemView.getContext(), position < pathParts.size() - 2 ?
                R.color.colorGrayText2 : R.color.colorWhite);
        pathViewHolder.arrowIcon.setColorFilter(arrowColor);
        pathViewHolder.arrowIcon.setVisibility(position == pathParts.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {

        return pathParts.size();
    }

    public interface FolderPathListener {
        void onHeaderItemClicked(String path);
    }

    public class FolderPathViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameText;
        public ImageView arrowIcon;

        public FolderPathViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_folder_name);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_arrow);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                int position = getAdapterPosition();
                // Taps on positions 0 and 1 are ignored, so the breadcrumb cannot go above the
                // third level, such as "/storage/emulated/0/".
                if (position > 1) {
                    // rebuild the path up to the clicked segment
                    StringBuilder builder = new StringBuilder("/");
                    // Joins segments 0 through the tapped one after the leading "/", each
                    // followed by "/".
                    for (int i = 0; i <= position; i++) {
                        builder.append(pathParts.get(i));
                        builder.append("/");
                    }
                    // Position 2 of [storage, emulated, 0, DCIM] gives "/storage/emulated/0/".
                    // list() is null unless that path is a readable directory, and then the tap
                    // does nothing.
                    if (new File(builder.toString()).list() != null) {
                        listener.onHeaderItemClicked(builder.toString());
                    }
                }
            }
        }
    }
}
