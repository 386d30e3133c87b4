/*
 * Sets the status bar to a colour darkened by a black overlay of the given strength, on Lollipop
 * and later only.
 */
package com.dratelor.utils.StatusBarUtil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

/**
 * 设置状态栏颜色
 */
public class StatusBarUtil {

	/**
	 * @param color          状态栏颜色
	 * @param statusBarAlpha 叠加的黑色透明度 0-255，0为原色
	 */
	public static void setColor(Activity activity, int color, int statusBarAlpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// The translucent flag is cleared so the window draws the bar in the colour that is
			// set.
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
		}
	}

	private static int calculateStatusColor(int color, int alpha) {
		// Each channel is scaled by 1 - alpha/255 and rounded, for example red 200 with alpha 51
		// gives 200 * 0.8 = 160; the input colour's own alpha is dropped and the result is opaque.
		float a = 1 - alpha / 255f;
		int red = (int) (Color.red(color) * a + 0.5);
		int green = (int) (Color.green(color) * a + 0.5);
		int blue = (int) (Color.blue(color) * a + 0.5);
		return Color.rgb(red, green, blue);
	}
}
