/*
 * Broadcast receiver tied to one background-chooser activity: each broadcast it receives
 * reschedules that activity's online-load task on the activity's background handler.
 */
package app.screen.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.textart.activities.ChooseBackgroundScreenActivity;

public class BackgroundRefreshReceiver extends BroadcastReceiver {
    public final ChooseBackgroundScreenActivity activity;

    public BackgroundRefreshReceiver(ChooseBackgroundScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ChooseBackgroundScreenActivity activity = this.activity;
        int index = ChooseBackgroundScreenActivity.INIT_INDEX;
        // Removing pending posts first means a burst of broadcasts leaves at most one queued run
        // of the task instead of several.
        activity.getBackgroundHandler().removeCallbacks(activity.loadOnlineTask);
        activity.getBackgroundHandler().post(activity.loadOnlineTask);
    }
}
