/*
 * Reports the display's pixel width and height through one process-wide instance, reading them
 * from the application's resources on every call.
 */
package com.miribex.business.view.timeSelector;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    private static ScreenUtil instance;
    private final Context mContext;

    private ScreenUtil(Context context) {
        mContext = context;
    }

    /**
     * The first caller's context decides the instance, and only its application context is kept,
     * so no activity is held and later contexts are ignored.
     */
    public static ScreenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenUtil(context.getApplicationContext());
        }
        return instance;
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return mContext.getResources().getDisplayMetrics();
    }
}
