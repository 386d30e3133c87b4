package com.dratelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.retropro.temp.R;

/**
 * Title bar: left button (left_btn), title, mode icon (iv_mode_set), right button (right_btn) and
 * a hint line over the bar. A button shows an icon or a text; -1 hides it. The activities' own bar
 * (common_titlebar) starts hidden and shows once setTopBar fills it.
 */
public class TopBarLayout extends RelativeLayout {

	private FrameLayout mLeftBtn;
	private ImageView mLeftImg;
	private TextView mLeftText;
	private FrameLayout mRightBtn;
	private ImageView mRightImg;
	private TextView mRightText;
	private ImageView mModeSet;
	private TextView mTitle;
	private ImageView mPulldown;
	private TextView mInfoHint;

	public TopBarLayout(Context context) {
		this(context, null);
	}

	public TopBarLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.common_titlebar_content, this, true);
		if (getBackground() == null) {
			setBackgroundResource(R.color.colorPrimary);
		}
		mLeftBtn = (FrameLayout) findViewById(R.id.left_btn);
		mLeftImg = (ImageView) findViewById(R.id.topbar_left_img);
		mLeftText = (TextView) findViewById(R.id.topbar_left_text);
		mRightBtn = (FrameLayout) findViewById(R.id.right_btn);
		mRightImg = (ImageView) findViewById(R.id.topbar_right_img);
		mRightText = (TextView) findViewById(R.id.topbar_right_text);
		mModeSet = (ImageView) findViewById(R.id.iv_mode_set);
		mTitle = (TextView) findViewById(R.id.topbar_title);
		mPulldown = (ImageView) findViewById(R.id.topbar_pulldown);
		mInfoHint = (TextView) findViewById(R.id.topbar_info_hint);
	}

	/**
	 * @param leftRes  drawable of the left button, -1 for none
	 * @param rightRes drawable or string of the right button, -1 for none
	 * @param titleRes title string
	 * @param listener gets the clicks of left_btn, right_btn, iv_mode_set and the title (content_lyt)
	 */
	public void setTopBar(int leftRes, int rightRes, int titleRes, OnClickListener listener) {
		setTopBar(leftRes, rightRes, getResources().getString(titleRes), listener);
	}

	public void setTopBar(int leftRes, int rightRes, String title, OnClickListener listener) {
		if (isStringRes(leftRes)) {
			setLeftTextRes(leftRes);
		} else {
			setLeftButtonRes(leftRes);
		}
		if (isStringRes(rightRes)) {
			setRightTextRes(rightRes);
		} else {
			setRightButtonRes(rightRes);
		}
		setTitle(title);
		setVisibility(VISIBLE);
		mLeftBtn.setOnClickListener(listener);
		mRightBtn.setOnClickListener(listener);
		mModeSet.setOnClickListener(listener);
		findViewById(R.id.content_lyt).setOnClickListener(listener);
	}

	private boolean isStringRes(int res) {
		return res != -1 && "string".equals(getResources().getResourceTypeName(res));
	}

	public void setTitle(int titleRes) {
		mTitle.setText(titleRes);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setLeftButtonRes(int res) {
		showButton(mLeftBtn, mLeftImg, mLeftText, res != -1);
		if (res != -1) {
			mLeftImg.setImageResource(res);
		}
	}

	public void setLeftTextRes(int res) {
		showButton(mLeftBtn, mLeftText, mLeftImg, res != -1);
		if (res != -1) {
			mLeftText.setText(res);
		}
	}

	public void setRightButtonRes(int res) {
		showButton(mRightBtn, mRightImg, mRightText, res != -1);
		if (res != -1) {
			mRightImg.setImageResource(res);
		}
	}

	public void setRightTextRes(int res) {
		setRightTextRes(res, 1);
	}

	/**
	 * @param state below 0 shows the text dimmed (not ready), otherwise normal
	 */
	public void setRightTextRes(int res, int state) {
		showButton(mRightBtn, mRightText, mRightImg, res != -1);
		if (res != -1) {
			mRightText.setText(res);
		}
		mRightText.setAlpha(state < 0 ? 0.5f : 1f);
	}

	public void setRightText(String text) {
		showButton(mRightBtn, mRightText, mRightImg, true);
		mRightText.setText(text);
		mRightText.setAlpha(1f);
	}

	private void showButton(View button, View shown, View hidden, boolean visible) {
		button.setVisibility(visible ? View.VISIBLE : View.GONE);
		shown.setVisibility(View.VISIBLE);
		hidden.setVisibility(View.GONE);
	}

	public TextView getInfoHintTextView() {
		return mInfoHint;
	}

	public void showModeSetIcon(int visibility) {
		mModeSet.setVisibility(visibility);
	}

	public void setmModeSetRes(int res) {
		mModeSet.setImageResource(res);
	}

	public void showPulldownIcon(int visibility) {
		mPulldown.setVisibility(visibility);
	}
}
