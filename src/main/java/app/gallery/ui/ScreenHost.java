/*
 * Lets the fragments reach their activity's two handlers, its data-loaded signal, its screen state
 * and settings listener registration.
 */
package app.gallery.ui;

import android.os.Handler;

import com.example.textart.activities.MyImageScreenActivity;

import app.timer.AppHost;

public interface ScreenHost {

    Handler getHandler();

    Handler getPostHandler();

    void notifyDataLoaded();

    AppHost getScreenState();

    void setListener(MyImageScreenActivity.SettingsListener listener);
}
