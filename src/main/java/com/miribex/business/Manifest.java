/*
 * Holds one permission-name string constant, reachable as Manifest.permission.RECEIVE.
 */
package com.miribex.business;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE = "info.zhegui.receiver.RECEIVE";
    }
}
