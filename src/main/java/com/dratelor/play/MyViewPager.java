/*
 * A ViewPager whose swipe paging can be switched off. In landscape, paging happens only when the
 * "PlayVer2Hor" preference is true and sliding is not disabled; in portrait only the
 * disableSliding flag decides. Its context must be a JVPlayActivity, because the current
 * orientation is read from that activity's playConfiguration on each touch.
 */
package com.dratelor.play;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;

public class MyViewPager extends ViewPager {
	private final static String TAG = "MyViewPager";
	/**
	 * Per instance, so the context created with or set on this pager applies to it.
	 */
	private Context mContext;
	private boolean disableSliding = false;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MyViewPager(Context context) {
		super(context);
		mContext = context;
	}

	public void setContext(Context context) {
		mContext = context;
	}
	
	/**
	 * Stops paging gestures when true by never intercepting touches, so they reach the child
	 * views.
	 */
	public void setDisableSliding(boolean disable) {
		disableSliding = disable;
	}
	
	// 是否拦截 true拦截，滑动分页无响应 false不拦截 有滑动分页
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result;
		// The cast is outside the try block, so a context that is not a JVPlayActivity throws here
		// instead of being caught.
		if (Configuration.ORIENTATION_LANDSCAPE == ((JVPlayActivity) mContext).playConfiguration.orientation) {
			try {
				// With the preference false, landscape never intercepts, whatever disableSliding
				// says.
				if (MySharedPreference.getBoolean("PlayVer2Hor", false)) {
					if (disableSliding) {
						result = false;
					} else {
						result = super.onInterceptTouchEvent(ev);
					}
					MyLog.e(TAG,
							"result1=" + result + ";disableSliding=" + disableSliding);
					return result;
				} else {
					MyLog.e(TAG,
							"result2=" + false + ";disableSliding=" + disableSliding);
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.e(TAG,
						"result3=" + false + ";disableSliding=" + disableSliding);
				return false;
			}
		} else {
			if (disableSliding) {
				result = false;
			} else {
				result = super.onInterceptTouchEvent(ev);
			}
			MyLog.e(TAG,
					"result4=" + result + ";disableSliding=" + disableSliding);
			return result;
		}

	}
}
