/*
 * Reloads the online background screen through reloadContent whenever a network becomes available
 * or is lost, so both connectivity changes lead to the same rebuild.
 */
package app.screen.handler;

import android.net.ConnectivityManager;
import android.net.Network;

import com.example.textart.activities.OnlineBackgroundScreenActivity;

public class OnlineNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final OnlineBackgroundScreenActivity activity;

    @Override
    public void onAvailable(Network network) {
        OnlineBackgroundScreenActivity.reloadContent(activity);
    }

    @Override
    public void onLost(Network network) {
        OnlineBackgroundScreenActivity.reloadContent(activity);
    }

    public OnlineNetworkCallback(OnlineBackgroundScreenActivity activity) {
        this.activity = activity;
    }
}
