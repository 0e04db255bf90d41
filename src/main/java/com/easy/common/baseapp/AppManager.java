/*
 * Keeps a process-wide stack of live activities so the whole UI can be finished at once, or the
 * process ended. Base activities push themselves when created and remove themselves when
 * destroyed. currentActivity reads the top entry, and finishAllActivity snapshots and clears the
 * stack before finishing each entry.
 */
package com.easy.common.baseapp;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理 (单例, 线程安全).
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    /**
     * Stack extends Vector, so add and remove already lock on this same object, which is the
     * monitor the synchronized blocks below use.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 栈顶 Activity, 栈空时为 null
     */
    public Activity currentActivity() {
        synchronized (activityStack) {
            return activityStack.isEmpty() ? null : activityStack.lastElement();
        }
    }

    public void finishAllActivity() {
        List<Activity> all;
        synchronized (activityStack) {
            // Copying and clearing under the lock means a finish that leads to removeActivity
            // never changes the list being iterated.
            all = new ArrayList<>(activityStack);
            activityStack.clear();
        }
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用, isBackground 为 true 时只关闭界面, 否则结束进程
     */
    public void AppExit(Context context, Boolean isBackground) {
        finishAllActivity();
        // isBackground is unboxed here, so it must not be null.
        if (!isBackground) {
            Process.killProcess(Process.myPid());
        }
    }
}
