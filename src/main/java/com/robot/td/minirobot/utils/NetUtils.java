/*
 * Reads the active network through ConnectivityManager on the Utils context and opens the system
 * Wi-Fi settings screen; both need Utils.init to have run.
 */
package com.robot.td.minirobot.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * The state of the network and the way to the Wi-Fi settings.
 */
public final class NetUtils {

    public enum NetState {
        NET_NONE, NET_WIFI, NET_OTHER
    }

    private NetUtils() {
    }

    public static NetState getNetState() {
        ConnectivityManager manager = (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager, no active network, or a network that is not connected all count as
        // NET_NONE. Any connected type other than Wi-Fi, such as mobile data, is NET_OTHER.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetState.NET_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetState.NET_WIFI : NetState.NET_OTHER;
    }

    public static void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // The Utils context is not an activity, and starting an activity from such a context needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getContext().startActivity(intent);
    }
}
