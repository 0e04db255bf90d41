/*
 * Stores the application instance in a static field during onCreate so utilities can reach a
 * Context without being passed one. Before onCreate runs, getAppContext returns null and
 * getAppResources throws a NullPointerException.
 */
package com.easy.common.baseapp;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/**
 * 应用基类, 保存应用实例供全局取用 (onCreate 之后有效).
 */
public class BaseApplication extends Application {

    private static BaseApplication baseApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;
    }

    public static Context getAppContext() {
        return baseApplication;
    }

    public static Resources getAppResources() {
        return baseApplication.getResources();
    }
}
