// Stand-in for lib_zxing (com.uuzuche.lib_zxing): keeps the screen metrics that the library sizes its views by.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {
    /**
     * The library stores these metrics in DisplayUtil rather than here.
     */
    public static float density;
    public static int screenWidthPx, screenHeightPx;

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidthPx = dm.widthPixels;
        screenHeightPx = dm.heightPixels;
    }
}
