/*
 * Holds a vertical LinearLayout inside the ScrollView whose children are EditTexts and ImageViews
 * in reading order, starting with one EditText. Each EditText records itself in mLastFocusEdit
 * when it gains focus. insertImageByURL puts an ImageView right after that box, loads the URL into
 * it with Picasso, then adds and focuses a new box after the image. buildEditData walks the
 * children in order and gives each an EditData holding either its text or the URL kept in the
 * image's tag.
 */
package com.dratelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of text mixed with images: a column of text boxes, each inserted image followed by a new
 * text box. buildEditData() gives the parts in order.
 */
public class RichTextEditor extends ScrollView {
	private LinearLayout mAllLayout;
	private EditText mLastFocusEdit;

	public RichTextEditor(Context context) {
		this(context, null);
	}

	public RichTextEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAllLayout = new LinearLayout(context);
		mAllLayout.setOrientation(LinearLayout.VERTICAL);
		addView(mAllLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Setting mLastFocusEdit here lets an image be inserted before the user has focused any
		// box.
		mLastFocusEdit = addEditText(0);
	}

	private EditText addEditText(int index) {
		final EditText editText = new EditText(getContext());
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mLastFocusEdit = editText;
				}
			}
		});
		mAllLayout.addView(editText, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return editText;
	}

	/**
	 * Adds the image at url after the text box last in focus, and a new text box after it.
	 */
	public void insertImageByURL(String url) {
		ImageView imageView = new ImageView(getContext());
		imageView.setAdjustViewBounds(true);
		imageView.setTag(url);
		// With children [text, image, text] and the last box focused, indexOfChild gives 2. The
		// image goes in at 3 and the new box at 4.
		int index = mAllLayout.indexOfChild(mLastFocusEdit) + 1;
		mAllLayout.addView(imageView, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Picasso.with(getContext()).load(url).into(imageView);
		addEditText(index + 1).requestFocus();
	}

	public List<EditData> buildEditData() {
		List<EditData> dataList = new ArrayList<EditData>();
		for (int i = 0; i < mAllLayout.getChildCount(); i++) {
			View child = mAllLayout.getChildAt(i);
			EditData itemData = new EditData();
			if (child instanceof EditText) {
				itemData.inputStr = ((EditText) child).getText().toString();
			} else if (child instanceof ImageView) {
				itemData.imagePath = (String) child.getTag();
			}
			dataList.add(itemData);
		}
		return dataList;
	}

	public static class EditData {
		public String inputStr;
		public String imagePath;
	}
}
