/*
 * Runs on the editor handler. When offline, it posts a switch to the retry view onto the main
 * thread; otherwise it requests the next page. In both cases it then calls notifyDataLoaded on the
 * controller.
 */
package app.editor.decor.ui;

import android.view.View;

import app.storage.ScreenUtils;

import com.example.textart.common.BaseApplication;

public class LoadLinesTask implements Runnable {
  public final LineDecorFragment owner;

  public LoadLinesTask(LineDecorFragment owner) {
    this.owner = owner;
  }

  @Override public void run() {

    // check network first
    boolean networkAvailable = ScreenUtils.isNetworkAvailable();

    if (!networkAvailable) {
      BaseApplication.mainHandler.post(new Runnable() {
        @Override public void run() {
          owner.recyclerView.setVisibility(View.GONE);
          owner.loadingView.setVisibility(View.GONE);
          owner.fadeIn(owner.noInternetView);
        }
      });
    } else {
      LineDecorFragment.loadPage(owner);
    }

    owner.controller.notifyDataLoaded();
  }
}
