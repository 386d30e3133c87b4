/*
 * Adds and removes a single floating ad view over the current screen. createFloatWindowManager
 * stores the ad's image and link in public static fields, builds layout parameters from the screen
 * size and attaches a FloatLayout through the window manager. removeFloatWindowManager detaches it
 * and clears the references, so a later create can run again.
 */
package com.dratelor.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 悬浮广告窗口的创建和移除。imgUrl/linkUrl 是当前广告图片和链接，screenWidth 是屏幕宽度(贴边用)。
 * 窗口用界面的 Context 创建，依附在该界面的窗口上。
 */
public class FloatWindowManager {

	public static String imgUrl;
	public static String linkUrl;
	public static int screenWidth;

	private static FloatLayout mFloatLayout;
	private static WindowManager mWindowManager;

	/**
	 * 显示悬浮广告；已显示时不再显示
	 */
	public static void createFloatWindowManager(Context context, String img, String link) {
		// Only one float window exists at a time. A second call keeps the first ad and ignores the
		// new URLs.
		if (mFloatLayout != null) {
			return;
		}
		imgUrl = img;
		linkUrl = link;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input stays with the screen underneath.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// With left/top gravity, x is the view's left edge, so the view starts 40 px in from the
		// right edge, half-way down the screen.
		params.x = screenWidth - 40;
		params.y = dm.heightPixels / 2;

		mFloatLayout = new FloatLayout(context);
		mFloatLayout.setParams(params);
		mWindowManager.addView(mFloatLayout, params);
	}

	/**
	 * 移除悬浮广告
	 */
	public static void removeFloatWindowManager() {
		if (mFloatLayout != null && mWindowManager != null) {
			mWindowManager.removeView(mFloatLayout);
		}
		// Cleared even when nothing was attached, so create always works after a remove.
		mFloatLayout = null;
		mWindowManager = null;
	}
}
