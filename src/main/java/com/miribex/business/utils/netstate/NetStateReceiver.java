/*
 * One shared receiver turns each connectivity broadcast into a callback on every observer
 * registered with it.
 */
package com.miribex.business.utils.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络变化广播, 通知已登记的 NetChangeObserver
 */
public class NetStateReceiver extends BroadcastReceiver {

    private static final NetStateReceiver receiver = new NetStateReceiver();
    /**
     * Copy-on-write iteration works on a snapshot, so an observer may be registered during
     * dispatch without a ConcurrentModificationException.
     */
    private final List<NetChangeObserver> mObservers = new CopyOnWriteArrayList<>();

    public static NetStateReceiver getReceiver() {
        return receiver;
    }

    public void registerObserver(NetChangeObserver observer) {
        // The contains check stops one observer from being called twice for the same broadcast.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The type is read once per broadcast, so every observer sees the same state.
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(context);
        for (NetChangeObserver observer : mObservers) {
            if (type == NetworkUtils.NetworkType.NETWORK_NONE) {
                observer.onDisConnect();
            } else {
                observer.onConnect(type);
            }
        }
    }
}
