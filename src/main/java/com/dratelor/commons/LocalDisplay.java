/*
 * Caches the screen's pixel size and density in static fields. init must run first; before that
 * every field is zero and dp2px returns 0.
 */
package com.dratelor.commons;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸，由MainApplication启动时初始化
 */
public class LocalDisplay {

    public static int SCREEN_WIDTH_PIXELS;
    public static int SCREEN_HEIGHT_PIXELS;
    public static float SCREEN_DENSITY;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH_PIXELS = dm.widthPixels;
        SCREEN_HEIGHT_PIXELS = dm.heightPixels;
        SCREEN_DENSITY = dm.density;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5,
        // giving 28 px.
        return (int) (dp * SCREEN_DENSITY + 0.5f);
    }
}
