/*
 * Mutable holder for one layout choice: layoutId identifies the layout, name is its label and
 * iconResId an Android resource id for its icon.
 */
package com.dratelor.bean;

/**
 * 设备列表排版样式（大图/小图）
 */
public class DeviceListLayout {
	private int layoutId;
	private String name;
	private int iconResId;

	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}
}
