/*
 * Builds a title-less dialog in code: a vertical layout padded by 16 dp, holding a centred message
 * TextView above a full-width OK button that dismisses the dialog. setContent changes the message,
 * and setOnPositiveListener replaces the button's listener.
 */
package com.dratelor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small notice dialog: one message and one confirm button.
 */
public class MyDialog extends Dialog {
	private TextView mContent;
	private Button mPositive;

	public MyDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels, for example 32 px at density 2.0. The same value is also the gap below
		// the message.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		mContent = new TextView(context);
		mContent.setGravity(Gravity.CENTER);
		mContent.setPadding(0, 0, 0, pad);
		root.addView(mContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mPositive = new Button(context);
		mPositive.setText(android.R.string.ok);
		mPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(mPositive, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	public void setContent(String content) {
		mContent.setText(content);
	}

	public void setOnPositiveListener(View.OnClickListener listener) {
		// This replaces the default listener, so the button no longer dismisses the dialog unless
		// the new listener calls dismiss().
		mPositive.setOnClickListener(listener);
	}
}
