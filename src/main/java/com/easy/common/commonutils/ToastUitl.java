/*
 * Shows toasts through the application context that BaseApplication stores, so no activity is
 * needed. BaseApplication.onCreate must already have run, and the caller must be on a thread with
 * a Looper.
 */
package com.easy.common.commonutils;

import android.widget.Toast;

import com.easy.common.baseapp.BaseApplication;

/**
 * 应用级 Toast (主线程调用)
 */
public class ToastUitl {

    public static void showShort(CharSequence message) {
        Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence message) {
        Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
    }
}
