/*
 * Strips unwanted characters from input strings with regular expressions and hides the soft
 * keyboard.
 */
package com.miribex.business.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class StringInputType {

    /**
     * 只保留汉字、字母和数字
     */
    public static String stringFilter(String str) {
        // The 4E00 to 9FA5 range covers common Chinese characters; for example "a-1 中!" becomes
        // "a1中". A null str throws.
        return str.replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5]", "");
    }

    /**
     * 只保留字母和数字
     */
    public static String stringFilterNum(String str) {
        return str.replaceAll("[^a-zA-Z0-9]", "");
    }

    public static void closeSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view supplies the window token, so the keyboard can
        // still be hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
