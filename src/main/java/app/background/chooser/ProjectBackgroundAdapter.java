package app.background.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.activities.ChooseBackgroundScreenActivity;
import com.example.textart.activities.ChooseBackgroundScreenActivity$ProjectHandler;
import com.example.textart.ui.chooser.ImageTouchView;
import com.picstextphotoeditor.addtextonphoto.R;

import app.ui.filelist.ItemWrapper;

import app.util.compat.j_2;
import g.b.a.p.x.c.i_2;
import g.b.a.p.x.e.c;
import g.b.a.t.f_2;

import java.util.List;

/**
 * ProjectBackgroundAdapter - Adapter for displaying saved project thumbnails as selectable background options.
 * Supports click handling and selection indicator.
 */
public class ProjectBackgroundAdapter extends RecyclerView.e_2 {

    public ProjectSelectListener listener;

    public f_2 requestOptions;

    public List<ItemWrapper> items;

    public Context context;

    public ProjectBackgroundAdapter(Context context, List<ItemWrapper> list, ProjectSelectListener clickListener) {
        this.context = context;
        this.items = list;
        this.listener = clickListener;
        this.requestOptions = new f_2();
        // The request options are built once here and shared by every bind.
        requestOptions = (f_2) requestOptions.B(new i_2(), true);
    }

    @Override
    public void k(RecyclerView.b0 holder, int position) {
        ProjectViewHolder holderCasted = (ProjectViewHolder) holder;
        ItemWrapper project = this.items.get(holderCasted.e());
        // The selection box shows only for flagged items (8 is GONE).
        holderCasted.selectHolder.setVisibility(project.flag ? 0 : 8);
        holderCasted.nameText.setText(project.source.name);
        // The thumbnail loads through the application context and is skipped when context is null.
        if (context != null) {
            ((j_2) g.b.a.c.e(context.getApplicationContext()).r(project.source.folder).G_2(requestOptions).m(R.drawable.image_error_icon))
                    .S(c.d()).L(holderCasted.image);
        }
    }

    @Override
    public RecyclerView.b0 l(ViewGroup parent, int viewType) {
        return new ProjectViewHolder(LayoutInflater.from(context).inflate(R.layout.chooser_background_item_project_layout, parent, false));
    }

    /** Clears selection flag for all items and updates the UI. */
    public void clearSelection() {
        // Every flagged item is unflagged, but only the highest such index is passed to g.
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).flag) {
                items.get(i).flag = false;
                index = i;
            }
        }
        if (index != -1) {
            g(index);
        }
    }

    @Override
    public int c() {
        return items.size();
    }

    /** Interface for selecting a project as a background source. */
    public interface ProjectSelectListener {}

    /**
     * ViewHolder for a project background item view.
     */
    public class ProjectViewHolder extends RecyclerView.b0 implements View.OnClickListener {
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
            ItemWrapper background = items.get(e());
            background.flag = true;
            selectHolder.setVisibility(0);
            ProjectBackgroundAdapter.this.g(e());
            ProjectSelectListener selectListener = ProjectBackgroundAdapter.this.listener;
            if (selectListener != null) {
                // The listener is the chooser screen's handler; the selection is applied to its activity directly
                ChooseBackgroundScreenActivity$ProjectHandler handler = (ChooseBackgroundScreenActivity$ProjectHandler) selectListener;
                ChooseBackgroundScreenActivity activity = handler.this$0;
                ChooseBackgroundScreenActivity.SourceType previousSource = activity.currentSource;
                ChooseBackgroundScreenActivity.SourceType project = ChooseBackgroundScreenActivity.SourceType.project;
                // The previous source is reset only when switching from another source type;
                // picking another project keeps the current state.
                if (previousSource != project) {
                    activity.resetSource(previousSource);
                }
                ChooseBackgroundScreenActivity screen = handler.this$0;
                screen.otherSourceSelected = false;
                screen.currentSource = project;
                screen.selectedProject = background;
                screen.selectionPanel.setVisibility(0);
                handler.this$0.projectSelectedView.setVisibility(0);
                // 4 is INVISIBLE, so the other-source indicator keeps its space in the layout.
                handler.this$0.otherSelectedView.setVisibility(4);
            }
        }
    }
}
