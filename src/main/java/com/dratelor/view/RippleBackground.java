/*
 * Subclass of the com.skyfishjy library's RippleBackground that offers only the two constructors
 * taking an AttributeSet, as used when inflating from XML.
 */
package com.dratelor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Ripple animation background (com.skyfishjy RippleBackground): startRippleAnimation /
 * stopRippleAnimation.
 */
public class RippleBackground extends com.skyfishjy.library.RippleBackground {

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RippleBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
