/*
 * Colours the status bar according to the platform level: it sets the window colour directly on
 * newer systems, fakes a coloured bar on KitKat and does nothing on older ones.
 */
package com.dratelor.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 状态栏着色：5.0以上直接设置颜色，4.4上在透明状态栏下方垫一个着色的View
 */
public class StatusBarCompat {

	/**
	 * @param statusColor 5.0以上使用的颜色值
	 * @param colorResId  4.4上垫底View使用的颜色资源
	 */
	public static void compat(Activity activity, int statusColor, int colorResId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().setStatusBarColor(statusColor);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The translucent bar shows what is drawn under it, so a full-width view of the status
			// bar height is added to the decor view to supply the colour.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
			View statusBarView = new View(activity);
			statusBarView.setBackgroundResource(colorResId);
			// Each call on KitKat adds one more such view.
			decorView.addView(statusBarView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
		}
	}

	private static int getStatusBarHeight(Activity activity) {
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Reads the platform dimen "status_bar_height", falling back to 0 when it is not found.
		return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
	}
}
