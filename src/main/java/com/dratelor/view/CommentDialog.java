/*
 * Full-width input dialog anchored at the bottom of the screen. onCreate sets the layout and
 * window, binds the two views through ButterKnife, then wires listeners that keep the commit
 * button enabled only while the field holds text. A commit tap hands the field and button to the
 * registered OnCommitListener, which decides what to do with the text; the dialog itself neither
 * clears the field nor dismisses.
 */
package com.dratelor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.retropro.temp.R;

public class CommentDialog extends Dialog implements View.OnClickListener {

	private Context context;

	public CommentDialog(Context context) {
		this(context, R.style.commentDialogStyle);
		this.context = context;
	}

	public CommentDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment_dialog);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);

		// Must precede initListener, which dereferences et_comment and tv_commit.
		ButterKnife.bind(this);
		initListener();
	}

	private void initListener() {

		this.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Checking repeat count 0 cancels once per press; returning false still lets
				// default key handling run.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					cancel();
				}
				return false;
			}
		});

		et_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Any non-empty text enables commit, even spaces only, although getEditContent
				// trims them away.
				if (!TextUtils.isEmpty(s)) {
					tv_commit.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.bg_common_btn_pressed));
					tv_commit.setClickable(true);
					tv_commit.setEnabled(true);
				} else {

					tv_commit.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.bg_btn_default_unenable));
					tv_commit.setClickable(false);
					tv_commit.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tv_commit.setOnClickListener(this);
	}

	@Bind(R.id.tv_commit)
	TextView tv_commit;
	@Bind(R.id.et_comment)
	EditText et_comment;

	private OnCommitListener listener;

	public void setOnCommitListener(OnCommitListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			// With no listener set, a commit tap does nothing.
			if (listener != null)
				listener.onCommit(et_comment, v);
			break;
		}
	}
	/**
	 * Both accessors need the dialog created first, since the field is bound in onCreate.
	 */
	public void  setEditContent(String content){
		et_comment.setText(content);
	}
	public String getEditContent(){
		return et_comment.getText().toString().trim();
	}

	public interface OnCommitListener {
		void onCommit(EditText et_comment, View v);
	}
}
