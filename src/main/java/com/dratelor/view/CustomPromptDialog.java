/*
 * Prompt dialog assembled by its Builder. create inflates a shared layout, fills in message text
 * or a custom content view, shows or hides the positive and negative buttons and the divider, and
 * attaches the layout. The dialog keeps that layout as mRootView so that setCustomMessage can
 * restyle the message later and onWindowFocusChanged can cap the content height on the first focus
 * change. Message styling uses CommonUtil.calculateLength with the same thresholds in create and
 * doMessageStyle.
 */
package com.dratelor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.LocalDisplay;
import com.retropro.temp.R;

public class CustomPromptDialog extends Dialog {

	/**
	 * A third of the screen height in pixels, fixed to whatever LocalDisplay holds when this class
	 * is first initialized.
	 */
	public static final int CONTENT_MAX_HEIGHT = LocalDisplay.SCREEN_HEIGHT_PIXELS / 3;

	public CustomPromptDialog(Context context) {
		super(context);
	}

	public CustomPromptDialog(Context context, int theme) {
		super(context, theme);
	}

	public TextView title;
	private View mRootView;
	/**
	 * Set on the first focus change so the height cap runs only once.
	 */
	private boolean isFinish;

	public void setCustomMessage(CharSequence text) {
		// Requires setView, which create calls, to have run first; a layout without tv_message
		// makes the call do nothing.
		TextView content = (TextView) mRootView.findViewById(R.id.tv_message);
		if (content != null) {
			doMessageStyle(content, text.toString());
		}
	}

	public void setView(View view) {
		this.mRootView = view;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs on the first focus change whether focus is gained or lost. With a cap of 500,
		// content 600 px tall is cut to 500 and shorter content is left alone.
		if (!isFinish) {
			isFinish = true;
			View content = mRootView.findViewById(R.id.ll_content);
			int height = content.getHeight();

			if (height > CONTENT_MAX_HEIGHT) {
				ViewGroup.LayoutParams params = content.getLayoutParams();
				params.height = CONTENT_MAX_HEIGHT;
				content.setLayoutParams(params);
			}
		}
	}
	
	private void doMessageStyle(TextView content, String message) {
		// A length of 20 gets left alignment but no indent; above 30 an indent prefix is added;
		// above 100 the scroll view is given wrapping width and a raw height of 500 px.
		long wordLen = CommonUtil.calculateLength(message);
		if (wordLen > 30) {
			content.setText("　　" + message);
		} else {
			content.setText(message);
		}

		if (wordLen > 14) {
			content.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
		}

		if (wordLen > 100) {
			ScrollView messageScrollView = (ScrollView) mRootView
					.findViewById(R.id.msg_scrollview);
			LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 500);
			messageScrollView.setLayoutParams(msgParams);
		}
	}

	public static class Builder {

		private Context context;
		private String positiveButtonText;
		private String negativeButtonText;
		private String message;
		private View contentView;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			// The int overloads resolve a string resource through context.getText and store it as
			// a String.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set a custom content view for the Dialog. If a message is set, the
		 * contentView is not added to the Dialog...
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			// Used only when no message is set; if both are given the message wins.
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomPromptDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomPromptDialog dialog = new CustomPromptDialog(context,
					R.style.customDialog);

			// The window gets full width and no decor padding before any content is attached.
			Window win = dialog.getWindow();
			win.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);

			int layoutResId = R.layout.dialog_custom_prompt_common;

			View layout = inflater.inflate(layoutResId, null);
			// Kept for the later lookups in setCustomMessage and onWindowFocusChanged.
			dialog.setView(layout);

			// set the confirm button
			if (positiveButtonText != null) {
				Button positive = (Button) layout
						.findViewById(R.id.btn_positive);
				positive.setText(positiveButtonText);

				// A lone positive button gets the neutral selector background; the negative branch
				// does the same for a lone negative button.
				if (negativeButtonText == null) {
					positive.setBackgroundResource(R.drawable.selector_dialog_btn_neutral);
				}

				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.btn_positive))
							.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Only forwards the dialog and BUTTON_POSITIVE to the
									// listener; nothing here dismisses the dialog, so the listener
									// must close it if needed.
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.btn_positive).setVisibility(
						View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				Button negative = (Button) layout
						.findViewById(R.id.btn_negative);
				negative.setText(negativeButtonText);

				if (positiveButtonText == null) {
					negative.setBackgroundResource(R.drawable.selector_dialog_btn_neutral);
				}

				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.btn_negative))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Likewise forwards BUTTON_NEGATIVE only; dismissal is up to
									// the listener.
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.btn_negative).setVisibility(
						View.GONE);
			}
			// hide the divider unless both buttons are shown
			if (positiveButtonText == null || negativeButtonText == null) {
				layout.findViewById(R.id.divider).setVisibility(View.GONE);
			}

			// set the content message
			if (message != null) {
				TextView content = (TextView) layout
						.findViewById(R.id.tv_message);
				// Same length rules as doMessageStyle, applied to the freshly inflated layout.
				long wordLen = CommonUtil.calculateLength(message); 
				if(wordLen > 30){
					content.setText("　　" + message);
				}else{
					content.setText(message);
				}
			
				if (wordLen > 14) {
					content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				}

				if(wordLen > 100){
					ScrollView messageScrollView = (ScrollView) layout.findViewById(R.id.msg_scrollview);
					LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,500);
					messageScrollView.setLayoutParams(msgParams);
				}
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.ll_content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.ll_content)).addView(
						contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			// create returns the dialog without showing it, so the caller must still call show().
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
