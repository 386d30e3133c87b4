/*
 * Keeps the screen width in pixels and the display density from one activity's display metrics in
 * static fields; until initScreen runs, getScreenW is 0 and dp2px returns 0.
 */
package com.dratelor.usercenter;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸, 个人中心打开时记下, 相册页按它排列图片
 */
public class ScreenUtils {

    private static int screenW;
    private static float screenDensity;

    public static void initScreen(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenW = metric.widthPixels;
        screenDensity = metric.density;
    }

    public static int getScreenW() {
        return screenW;
    }

    public static int dp2px(float dpValue) {
        // Rounds to the nearest pixel, for example 2 dp at density 2.75 gives (int) 6.0 = 6.
        return (int) (dpValue * screenDensity + 0.5f);
    }
}
