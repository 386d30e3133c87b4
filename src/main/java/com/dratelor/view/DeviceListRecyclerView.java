/*
 * Thin RecyclerView subclass that forwards all three constructors and adds no behaviour, used for
 * the device list.
 */
package com.dratelor.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of the device list.
 */
public class DeviceListRecyclerView extends RecyclerView {

	public DeviceListRecyclerView(Context context) {
		super(context);
	}

	public DeviceListRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeviceListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
