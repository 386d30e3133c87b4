/*
 * Pull-to-refresh layout whose every constructor builds ultra-ptr's classic header through
 * initViews. The header is registered both as the header view and as a UI handler, so it draws the
 * pull progress.
 */
package com.dratelor.refresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * PtrFrameLayout with ultra-ptr's classic header (arrow, text, last update time).
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

	private PtrClassicDefaultHeader mPtrClassicHeader;

	public PtrClassicFrameLayout(Context context) {
		super(context);
		initViews();
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		mPtrClassicHeader = new PtrClassicDefaultHeader(getContext());
		setHeaderView(mPtrClassicHeader);
		// Registering the header as a UI handler is what makes it follow the pull state; setting
		// it as the header view alone only places it.
		addPtrUIHandler(mPtrClassicHeader);
	}

	/**
	 * Forwarded to the header, which keys its last-update time on this object.
	 */
	public void setLastUpdateTimeRelateObject(Object object) {
		mPtrClassicHeader.setLastUpdateTimeRelateObject(object);
	}
}
