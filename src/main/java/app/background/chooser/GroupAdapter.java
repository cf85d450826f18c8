/*
 * Shows one row per group name, each row holding a horizontal strip of online photos that are
 * loaded page by page. Binding sets the header, empties a recycled holder that showed another
 * group, and starts DownloadHub.searchPhotos for the holder's current page with an
 * OnlinePageCallback. The strip's scroll listener asks for further pages as it nears its end. The
 * holder's loading flag and page counter, shared with that callback, allow one request per row at
 * a time and move on to the next page after each result. The show-more link passes the group name
 * to the GroupListener.
 */
package app.background.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.picstextphotoeditor.addtextonphoto.R;

import app.download.DownloadHub;
import app.ui.filelist.SettingsWrapper;
import ui.shimmer.ShimmerWrapper;
import ui.shimmer.Shimmerable;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<String> groupNames;

    /**
     * Passed to every row's child adapter; the holder constructor reads it, so it has to be set
     * before any row is created, as the constructor does.
     */
    public OnlinePhotoAdapter.OnOnlinePhotoClickListener childListener;

    public GroupListener listener;

    public interface GroupListener {
        void onGroupSelected(String groupTitle);
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView headerText;

        public RecyclerView childRecycler;

        public LinearLayoutManager childLayoutManager;

        public OnlinePhotoAdapter childAdapter;

        public TextView showMoreText;

        public Shimmerable skeletonScreen;

        /**
         * Shared with childAdapter: OnlinePageCallback appends each page here, and binding to a
         * different group clears it.
         */
        public List<SettingsWrapper> children = new ArrayList<>();

        /**
         * True from the moment a search starts until the callback ends it, so scrolling cannot
         * send a second request for the same row.
         */
        public boolean loading;
        /**
         * Next page to request, starting at 1; the callback raises it after each loaded page.
         */
        public int page = 1;

        public GroupViewHolder(View itemView) {
            super(itemView);

            headerText = (TextView) itemView.findViewById(R.id.choose_background_item_header_txt);
            childRecycler = (RecyclerView) itemView.findViewById(R.id.choose_background_item_child_recycler_view);
            showMoreText = (TextView) itemView.findViewById(R.id.choose_background_item_tv_show_more);

            // Orientation 0 is LinearLayoutManager.HORIZONTAL, so each group's photos scroll
            // sideways.
            childLayoutManager = new LinearLayoutManager(itemView.getContext(), 0, false);
            // Built over this holder's own children list, so appending to that list and notifying
            // childAdapter is how fetched photos reach the strip.
            childAdapter = new OnlinePhotoAdapter(context, children, childListener, false, 0 , 0);

            childRecycler.setLayoutManager(childLayoutManager);
            childRecycler.addItemDecoration(new OnlinePhotoAdapter.OnlineSpacingDecoration());
            childRecycler.setAdapter(childAdapter);
            childRecycler.setHasFixedSize(true);

            ShimmerWrapper.Builder builder = new ShimmerWrapper.Builder(childRecycler);
            builder.adapter = childAdapter;
            builder.shimmerEnabled = true;
            builder.angle = 20;
            builder.autoStart = false;
            builder.durationMillis = 2000;
            // Ten placeholder cells from item_skeleton_news stand in for photos while the first
            // page loads.
            builder.itemCount = 10;
            builder.shimmerColor = ContextCompat.getColor(childRecycler.getContext(), R.color.shimmer_color);
            builder.layoutRes = R.layout.item_skeleton_news;
            ShimmerWrapper shimmer = builder.build();
            // Show the skeleton rows until the first page arrives
            shimmer.recyclerView.setAdapter(shimmer.shimmerAdapter);
            // autoStart is set false above, so this condition fails and layout is left
            // unsuppressed.
            if (!shimmer.recyclerView.isComputingLayout() && shimmer.autoStart) {
                shimmer.recyclerView.suppressLayout(true);
            }
            shimmer.visible = true;
            skeletonScreen = shimmer;

            long startTime = System.currentTimeMillis();

            childRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Load the next page when the list nears its end
                    if (childLayoutManager.findLastCompletelyVisibleItemPosition() >= children.size() - 4) {
                        if (!loading) {
                            // The group name is read from the header, so the request matches the
                            // group the row shows at that moment.
                            String groupName = headerText.getText().toString();
                            loading = true;
                            // Pages hold 10 photos, the same size the bind pass requests.
                            DownloadHub.searchPhotos(groupName, page, 10, new OnlinePageCallback(GroupViewHolder.this, groupName));
                        }
                    }
                }
            });

            showMoreText.setOnClickListener(this);
        }

        public Context getAdapterContext() {
            return context;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The chooser screen opens the online screen for this group.
                listener.onGroupSelected(groupNames.get(getAdapterPosition()));
            }
        }
    }

    public GroupAdapter(Context context, List<String> groupNames, GroupListener listenr, OnlinePhotoAdapter.OnOnlinePhotoClickListener childListener) {
        this.context = context;
        this.groupNames = groupNames;

        this.childListener = childListener;

        this.listener = listenr;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chooser_background_item_online_layout, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        final String groupName = groupNames.get(position);

        // A holder recycled from another group starts this group's row empty, from page 1.
        if (!groupName.equals(groupViewHolder.headerText.getText().toString())) {
            groupViewHolder.children.clear();
            groupViewHolder.childAdapter.notifyDataSetChanged();
            groupViewHolder.page = 1;
        }
        // Set after the comparison above so that the next bind and OnlinePageCallback.isCancelled
        // compare against this group.
        groupViewHolder.headerText.setText(groupName);
        // Tells the child adapter which group row it belongs to.
        groupViewHolder.childAdapter.groupIndex = position;
        int currentPage = groupViewHolder.page;
        // Every bind sends a request, even when the same group is bound again; that request is for
        // the holder's current page, so its photos are added after the ones already shown.
        groupViewHolder.loading = true;
        DownloadHub.searchPhotos(groupName, currentPage, 10, new OnlinePageCallback(groupViewHolder, groupName));
    }

    @Override
    public int getItemCount() {
        return groupNames.size();
    }
}
