/*
 * Shows the subdirectories of one directory as a list of rows, sorted by locale collation.
 * loadFolder clears the rows, records the path in currentPath and refills the list. It puts a ".."
 * row first when the path has more than three non-empty segments. Tapping a row builds a path from
 * currentPath and hands it to the listener: the child folder for a name, or the parent folder for
 * "..". The adapter does not reload anything itself.
 */
package app.ui.picker;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.picstextphotoeditor.addtextonphoto.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public FolderListListener listener;
    public List<String> folderNames;
    /**
     * Holds the last non-empty path given to loadFolder, and is "" before that. onClick joins the
     * tapped name onto this value.
     */
    public String currentPath = "";

    public FolderListAdapter(String path, FolderListListener listener) {
        this.listener = listener;
        folderNames = new ArrayList<>();

        loadFolder(path);
    }

    /**
     * An empty path returns before anything is cleared, so the old rows and currentPath stay. A
     * path that does not exist still clears the rows and updates currentPath, but adds no rows.
     */
    public final void loadFolder(String path) {

        if (path.isEmpty()) {
            return;
        }
        folderNames.clear();
        currentPath = path;
        File file = new File(path);

        if (file.exists()) {
            // File.list returns null when the path is not a readable directory, which is why the
            // result is checked before it is added.
            String[] names = file.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return new File(dir + File.separator + name).isDirectory();
                }
            });
            if (names != null) {
                folderNames.addAll(Arrays.asList(names));
            }
            // Primary collation strength usually ignores case and accent differences, so "photos"
            // and "Photos" sort together.
            Collections.sort(folderNames, new PathNameComparator(this));
            int len = 0;
            // Leading, trailing and doubled slashes give empty pieces, which are not counted.
            // "/storage/emulated/0" counts 3 and gets no ".." row; "/storage/emulated/0/DCIM"
            // counts 4 and gets one.
            for (String s : path.split("/")) {
                if (!s.isEmpty())
                    len++;
            }

            // deeper folders get an entry to go up one level
            if (len > 3) {
                // ".." is inserted after sorting, so it always stays at position 0.
                folderNames.add(0, "..");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_content_folder_layout,
                parent,
                false);

        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder returns only FolderViewHolder, so this cast holds.
        FolderViewHolder fdViewHolder = (FolderViewHolder) holder;
        String label = folderNames.get(position);
        fdViewHolder.nameText.setText(label);
    }

    @Override
    public int getItemCount() {

        return folderNames.size();
    }

    public interface FolderListListener {
        void onContentItem(String path);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameText;

        public FolderViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_folder_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (listener != null) {
                String folderName = folderNames.get(getAdapterPosition());
                if (!TextUtils.equals(folderName, "..")) {
                    String newPath;
                    // A trailing slash avoids a doubled separator. "/sdcard/" plus "DCIM" gives
                    // "/sdcard/DCIM"; "/sdcard" plus "DCIM" gets a separator added, giving the
                    // same path.
                    if (currentPath.lastIndexOf("/") == currentPath.length() - 1) {
                        newPath = currentPath + folderName;
                    } else {
                        newPath = currentPath + File.separator + folderName;
                    }
                    listener.onContentItem(newPath);
                } else {
                    // ".." is listed only deeper than three segments; it opens the parent folder.
                    listener.onContentItem(new File(currentPath).getParent());
                }
            }
        }
    }
}
