/*
 * Classifies the active connection as Wi-Fi, mobile or none, and registers a receiver for the
 * system connectivity-change broadcast.
 */
package com.miribex.business.utils.netstate;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public enum NetworkType {
        NETWORK_WIFI, NETWORK_MOBILE, NETWORK_NONE
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network or a network not yet connected all give
        // NETWORK_NONE, and any connected type other than Wi-Fi counts as mobile.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.NETWORK_WIFI : NetworkType.NETWORK_MOBILE;
    }

    /**
     * 注册网络变化广播
     */
    public static void registerNetStateReceiver(Context context, NetStateReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
