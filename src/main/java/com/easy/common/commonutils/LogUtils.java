/*
 * Sends messages to the Android log under a given or default tag, gated by one static flag that
 * logInit sets. When android.util.Log is unavailable or throws, as on a plain JVM, the line goes
 * to standard output instead.
 */
package com.easy.common.commonutils;

import android.util.Log;

import com.easy.common.baseapp.AppConfig;

/**
 * 日志工具, 标签为 AppConfig.DEBUG_TAG; 没有 Android 日志时写到标准输出
 */
public class LogUtils {

    private static boolean enable = true;

    public static void logInit(boolean isDebug) {
        enable = isDebug;
    }

    public static void logd(String msg) {
        print(Log.DEBUG, AppConfig.DEBUG_TAG, msg);
    }

    public static void logd(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logi(String msg) {
        print(Log.INFO, AppConfig.DEBUG_TAG, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (!enable) {
            return;
        }
        try {
            // String.valueOf turns a null msg into the text "null" before it reaches Log.println.
            Log.println(priority, tag, String.valueOf(msg));
        } catch (RuntimeException | LinkageError e) {
            System.out.println(tag + ": " + msg);
        }
    }
}
