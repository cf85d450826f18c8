package app.background.chooser;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.activities.ChooseBackgroundScreenActivity;
import com.example.textart.activities.OnlineBackgroundScreenActivity;
import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;

import app.download.DownloadHub;
import app.screen.handler.ScreenStateManager;
import app.source.image.ScreenState;
import app.timer.AppHost;
import app.ui.filelist.SettingsWrapper;
import ui.shimmer.ShimmerWrapper;
import ui.shimmer.Shimmerable;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per group name, each holding its own horizontal child list that pages in results 10 at a
 * time.
 */
public class GroupAdapter extends RecyclerView.e_2 {

    public Context context;
    public List<String> groupNames;

    public OnlinePhotoAdapter.OnOnlinePhotoClickListener childListener;

    public GroupListener listener;

    public interface GroupListener {

    }

    public class GroupViewHolder extends RecyclerView.b0 implements View.OnClickListener {

        public TextView headerText;

        public RecyclerView childRecycler;

        public LinearLayoutManager childLayoutManager;

        public OnlinePhotoAdapter childAdapter;

        public TextView showMoreText;

        public Shimmerable skeletonScreen;

        /**
         * children, loading and page belong to the row holder, so every group row pages on its
         * own, starting at page 1.
         */
        public List<SettingsWrapper> children = new ArrayList<>();

        public boolean loading;
        public int page = 1;

        public GroupViewHolder(View itemView) {
            super(itemView);

            headerText = (TextView) itemView.findViewById(R.id.choose_background_item_header_txt);
            childRecycler = (RecyclerView) itemView.findViewById(R.id.choose_background_item_child_recycler_view);
            showMoreText = (TextView) itemView.findViewById(R.id.choose_background_item_tv_show_more);

            childLayoutManager = new LinearLayoutManager(itemView.getContext(), 0, false);
            // This reads context and childListener from the adapter, so both must be set in the
            // constructor before any holder is made.
            childAdapter = new OnlinePhotoAdapter(context, children, childListener, false, 0 , 0);

            childRecycler.setLayoutManager(childLayoutManager);
            childRecycler.g(new OnlinePhotoAdapter.OnlineSpacingDecoration());
            childRecycler.setAdapter(childAdapter);
            childRecycler.setHasFixedSize(true);

            ShimmerWrapper.Builder builder = new ShimmerWrapper.Builder(childRecycler);
            builder.adapter = childAdapter;
            builder.shimmerEnabled = true;
            builder.angle = 20;
            builder.autoStart = false;
            builder.durationMillis = 2000;
            // The skeleton shows 10 placeholder rows, the same as the page size requested below.
            builder.itemCount = 10;
            builder.shimmerColor = f.h.c.a.b(childRecycler.getContext(), R.color.shimmer_color);
            builder.layoutRes = R.layout.item_skeleton_news;
            ShimmerWrapper shimmer = new ShimmerWrapper(builder, null);
            // Show the skeleton rows until the first page arrives
            shimmer.recyclerView.setAdapter(shimmer.skeletonAdapter);
            if (!shimmer.recyclerView.P() && shimmer.frozen) {
                shimmer.recyclerView.suppressLayout(true);
            }
            // Marked visible here so the first loaded page swaps the real adapter back in.
            shimmer.skeletonHidden = false;
            skeletonScreen = shimmer;

            long startTime = System.currentTimeMillis();

            childRecycler.h(new RecyclerView.r() {
                @Override
                public void b(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Load the next page when the list nears its end
                    if (childLayoutManager.o1() == children.size() - 4) {
                        if (!loading) {
                            // The group name comes from the header, so the request uses the group
                            // most recently bound to this holder.
                            String groupName = headerText.getText().toString();
                            loading = true;
                            DownloadHub.searchPhotos(groupName, page, 10, new OnlinePageCallback(GroupViewHolder.this));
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
                String groupName = groupNames.get(e());
                ChooseBackgroundScreenActivity.OnlineBackgroundListener onlineListener =
                        (ChooseBackgroundScreenActivity.OnlineBackgroundListener) listener;
                AppHost appHost = BaseApplication.appConfig;
                Context context = onlineListener.activity;
                ScreenStateManager stateManager = (ScreenStateManager) appHost;
                // Only open the online screen when coming from the background chooser
                if (stateManager.getCurrentState() == ScreenState.CHOOSER_CHOOSE_BACKGROUND_SCREEN_STATE) {
                    // The online state is added before the screen starts. From any other current
                    // state the tap does nothing.
                    stateManager.states.add(ScreenState.ONLINE_BACKGROUND_SCREEN_STATE);
                    Intent intent = new Intent(context, OnlineBackgroundScreenActivity.class);
                    // The online screen receives the group name under the key "extra_photo_group".
                    intent.putExtra("extra_photo_group", groupName);
                    context.startActivity(intent);
                }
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
    public RecyclerView.b0 l(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chooser_background_item_online_layout, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void k(@NonNull RecyclerView.b0 holder, int position) {
        final GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        final String groupName = groupNames.get(position);

        groupViewHolder.headerText.setText(groupName);
        groupViewHolder.childAdapter.selectedIndex = position;
        // Every bind requests the holder's current page and marks it loading. The callback then
        // appends results and advances the page.
        int currentPage = groupViewHolder.page;
        groupViewHolder.loading = true;
        DownloadHub.searchPhotos(groupName, currentPage, 10, new OnlinePageCallback(groupViewHolder));
    }

    @Override
    public int c() {
        return groupNames.size();
    }
}
