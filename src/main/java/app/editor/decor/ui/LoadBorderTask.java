/*
 * Starts a border page load when the network is available; otherwise it posts to the main handler
 * to hide the grid and spinner and fade in the retry banner. In both cases it then tells the
 * controller that data has loaded.
 */
package app.editor.decor.ui;

import android.view.View;

import com.example.textart.common.BaseApplication;

import app.storage.ScreenUtils;

public class LoadBorderTask implements Runnable {
    public final DecorationBorderScreen screen;

    public LoadBorderTask(DecorationBorderScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (ScreenUtils.isNetworkAvailable()) {
            DecorationBorderScreen.loadNextPage(this.screen);
        } else {
            BaseApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LoadBorderTask.this.screen.recyclerView.setVisibility(View.GONE);
                    LoadBorderTask.this.screen.loadingView.setVisibility(View.GONE);
                    LoadBorderTask.this.screen.fadeInView(LoadBorderTask.this.screen.noInternetLayout);
                }
            });
        }
        this.screen.controller.notifyDataLoaded();
    }
}
