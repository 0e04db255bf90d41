/*
 * Static shortcut to the activity that AppManager currently reports as being on top of its stack.
 */
package com.miribex.business.utils;

import android.app.Activity;

import com.easy.common.baseapp.AppManager;

public class ActivityUtil {

    /**
     * 当前(栈顶)的 Activity, 没有时返回 null; 可在任意线程调用
     */
    public static Activity getCurrentActivity() {
        return AppManager.getAppManager().currentActivity();
    }
}
