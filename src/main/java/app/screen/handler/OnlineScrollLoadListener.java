package app.screen.handler;

import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.activities.OnlineBackgroundScreenActivity;

public class OnlineScrollLoadListener extends RecyclerView.OnScrollListener {
    public final OnlineBackgroundScreenActivity activity;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Fetches the next page when the last fully shown position is the last index of items (19 for 20 items) and no
        // load is running. The loading check keeps repeated scroll events from each bumping page.
        if (activity.gridLayoutManager.findLastCompletelyVisibleItemPosition() == activity.items.size() - 1 && !activity.loading) {
            activity.page++;
            OnlineBackgroundScreenActivity.fetchPage(activity);
        }
    }

    public OnlineScrollLoadListener(OnlineBackgroundScreenActivity activity) {
        this.activity = activity;
    }
}
