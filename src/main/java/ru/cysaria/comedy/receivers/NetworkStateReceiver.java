/*
 * Runs on each connectivity-change broadcast. It reads whether the network is fast and whether it
 * is Wi-Fi, then passes both flags on as a local broadcast to listeners inside the app.
 */
package ru.cysaria.comedy.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import ru.cysaria.comedy.utils.ConnectHelper;

public class NetworkStateReceiver extends BroadcastReceiver {
    public static final String RECEIVER_NAME = "network_receiver_name";
    public static final String EXTRA_IS_FAST = "extra_is_fast";
    public static final String EXTRA_IS_WIFI = "extra_is_wifi";

    private static final String TAG = NetworkStateReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Network connectivity change");

        // Both flags are read fresh on every broadcast, so listeners get the current state rather
        // than a cached one.
        boolean isFast = ConnectHelper.isConnectedFast(context);
        boolean isWifi = ConnectHelper.isConnectedWifi(context);
        Log.d(TAG, "Network is fast: "+isFast);
        Log.d(TAG, "Network is wifi: "+isWifi);

        // RECEIVER_NAME is the action, so a local listener must register an IntentFilter with this
        // exact string.
        Intent sendIntent = new Intent(RECEIVER_NAME);

        sendIntent.putExtra(EXTRA_IS_FAST, isFast);
        sendIntent.putExtra(EXTRA_IS_WIFI, isWifi);

        // LocalBroadcastManager delivers only within this app's process, and only to receivers
        // registered with it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
    }
}
