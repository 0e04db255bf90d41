/*
 * Reads and writes string entries in one private SharedPreferences file named "config", opened
 * from the given context on every call. Writes, removals and clears use apply, so they update the
 * in-memory values at once and reach disk asynchronously; a read straight after a write sees the
 * new value.
 */
package com.easy.common.commonutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SPUtils {

    private static final String PREFERENCE_NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有时返回 ""
     */
    public static String getSharedStringData(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void removeKeyData(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void clearData(Context context) {
        sp(context).edit().clear().apply();
    }
}
