/*
 * Scroll listener for the photo search results. Dragging moves focus from the search box to the
 * list, and reaching the last item requests the next page through DownloadHub.
 */
package app.screen.handler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadHub;

import com.example.textart.activities.SearchBackgroundPhotoActivity;

public class SearchBackgroundScrollListener extends RecyclerView.OnScrollListener {
    public final SearchBackgroundPhotoActivity activity;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            activity.searchInput.clearFocus();
            activity.resultList.requestFocus();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Load the next page once the last item is reached
        if (activity.gridLayoutManager.findLastCompletelyVisibleItemPosition() == activity.results.size() - 1 && !activity.loading) {
            // The loading flag blocks further page requests until it is cleared. With no results,
            // both positions are -1 (NO_POSITION), so any scroll also triggers a request.
            activity.currentPage++;
            activity.loading = true;
            activity.loadingBar.setVisibility(View.VISIBLE);
            DownloadHub.searchPhotos(activity.query, activity.currentPage, activity.itemsPerPage, activity.loadMoreCallback);
        }
    }

    public SearchBackgroundScrollListener(SearchBackgroundPhotoActivity activity) {
        super();
        this.activity = activity;
    }
}
