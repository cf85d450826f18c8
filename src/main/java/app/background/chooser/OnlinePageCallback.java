package app.background.chooser;

import android.app.Activity;
import android.view.View;

import app.download.ListCallback;
import app.ui.filelist.SettingsWrapper;
import ui.shimmer.ShimmerWrapper;

import java.util.List;

/**
 * Receives one page of online photos for one group row and updates that row's list, paging state
 * and skeleton.
 */
public class OnlinePageCallback implements ListCallback<SettingsWrapper> {

    public final GroupAdapter.GroupViewHolder holder;
    /** The group this page was asked for; the holder may since show another group. */
    public final String groupName;

    @Override
    public void onListLoaded(List<SettingsWrapper> photos) {
        ShimmerWrapper shimmer = (ShimmerWrapper) holder.skeletonScreen;
        // The skeleton is swapped out only once, on the first page that arrives.
        if (shimmer.visible) {
            shimmer.recyclerView.setAdapter(shimmer.adapter);
            shimmer.visible = false;
        }
        if (photos.size() == 0) {
            holder.headerText.setVisibility(View.GONE);
            holder.childRecycler.setVisibility(View.GONE);
        }
        holder.childRecycler.setVisibility(View.VISIBLE);

        // oldSize is taken before addAll, so with 10 photos already shown and 10 new ones the pair
        // passed is (10, 10).
        int oldSize = holder.children.size();
        holder.children.addAll(photos);
        holder.childAdapter.notifyItemRangeInserted(oldSize, photos.size());
        // The page advances only on success.
        ++holder.page;
        holder.loading = false;
    }

    /**
     * On error the page is left unchanged, so the next request asks for the same page again.
     * Clearing loading lets scrolling retry.
     */
    @Override
    public void onError(int errorCode) {
        ShimmerWrapper shimmer = (ShimmerWrapper) holder.skeletonScreen;
        // As on success, the skeleton is swapped out once; setting the adapter again would lay the
        // row out again and, at the row's end, request the same page without end.
        if (shimmer.visible)
            shimmer.recyclerView.setAdapter(shimmer.adapter);
        shimmer.visible = false;
        holder.loading = false;
    }

    @Override
    public boolean isCancelled() {
        // The adapter context must be an Activity, or this cast throws. Results count as cancelled
        // once that activity is destroyed, or once the holder is bound to another group.
        return ((Activity)holder.getAdapterContext()).isDestroyed() || !groupName.equals(holder.headerText.getText().toString());
    }

    public OnlinePageCallback(GroupAdapter.GroupViewHolder holder, String groupName) {
        this.holder = holder;
        this.groupName = groupName;
    }
}
