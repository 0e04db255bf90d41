/*
 * Receives callbacks when the network connects, with its type, or disconnects.
 */
package com.miribex.business.utils.netstate;

public interface NetChangeObserver {

     void onConnect(NetworkUtils.NetworkType type);

     void onDisConnect();
}
