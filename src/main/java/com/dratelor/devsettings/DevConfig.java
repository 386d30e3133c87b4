/*
 * Mutable bean holding the display state of one developer-settings row. The item type chooses
 * which right-hand widget DevSettingsAdapter shows: plain text, a switch, an arrow image or a
 * check mark. The hide flag drops the row from the adapter's visible list, while the row keeps its
 * index in the full list. The enable flag switches the row between normal and dimmed colours. All
 * fields are set through plain setters with no checks.
 */
package com.dratelor.devsettings;

import android.graphics.drawable.Drawable;

import com.retropro.temp.R;

public final class DevConfig {

	// 文字
	public static final int ITEM_TYPE_TEXT = 0;
	// 开关
	public static final int ITEM_TYPE_SWITCH = 1;
	// 更多
	public static final int ITEM_TYPE_MORE = 2;
	// 选择
	public static final int ITEM_TYPE_CHECK = 3;

	/**
	 * A value of 0 or less makes the adapter hide the left image.
	 */
	private int leftImgResID = 0;// 左边图片
	private String titlePara;// 名字
	private String tag;// 标记
	private boolean switchOn;// 开关状态
	private boolean selectOn;// 选择状态

	private String rightPara;// 右边字
	private String rightValue;// 右边的值
	/**
	 * Defaults to an arrow drawable, and the adapter draws it only for ITEM_TYPE_MORE rows.
	 */
	private int rightImg = R.drawable.ic_error_right_arrow;
	private Drawable rightCheck;// 选择图片
	/**
	 * Defaults to 0, which is ITEM_TYPE_TEXT.
	 */
	private int itemType;// 属性
	private boolean hide = false;// 是否隐藏

	/**
	 * Defaults to false, so a row is drawn dimmed with its switch disabled until setEnable(true)
	 * is called.
	 */
	private boolean enable;// 是否可用

	public boolean isSelectOn() {
		return selectOn;
	}

	public void setSelectOn(boolean selectOn) {
		this.selectOn = selectOn;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public int getLeftImgResID() {
		return leftImgResID;
	}

	public void setLeftImgResID(int leftImgResID) {
		this.leftImgResID = leftImgResID;
	}

	public boolean isSwitchOn() {
		return switchOn;
	}

	public void setSwitchOn(boolean switchOn) {
		this.switchOn = switchOn;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitlePara() {
		return titlePara;
	}

	public void setTitlePara(String titlePara) {
		this.titlePara = titlePara;
	}

	public String getRightPara() {
		return rightPara;
	}

	public void setRightPara(String rightPara) {
		this.rightPara = rightPara;
	}

	public int getRightImg() {
		return rightImg;
	}

	public void setRightImg(int rightImg) {
		this.rightImg = rightImg;
	}

	public String getRightValue() {
		return rightValue;
	}

	public void setRightValue(String rightValue) {
		this.rightValue = rightValue;
	}

	public Drawable getRightCheck() {
		return rightCheck;
	}

	public void setRightCheck(Drawable rightCheck) {
		this.rightCheck = rightCheck;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

}
