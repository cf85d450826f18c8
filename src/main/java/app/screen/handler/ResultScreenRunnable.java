/*
 * Runnable that passes the result activity to the global ScreenStateManager's onResultBack;
 * ProjectUpdateRunnable posts it to the main handler after a successful update. The cast throws
 * ClassCastException if appConfig is another AppHost.
 */
package app.screen.handler;

import app.timer.AppHost;

import com.example.textart.activities.ResultScreenActivity;
import com.example.textart.common.BaseApplication;

public class ResultScreenRunnable implements Runnable {
    public final ResultScreenActivity activity;

    public ResultScreenRunnable(ResultScreenActivity resultScreenActivity) {
        activity = resultScreenActivity;
    }

    @Override
    public void run() {
        ResultScreenActivity currentActivity = activity;
        int index = ResultScreenActivity.DEFAULT_INDEX;
        AppHost appHost = BaseApplication.appConfig;
        ScreenStateManager screenState = (ScreenStateManager) appHost;
        screenState.onResultBack(activity);
    }
}
