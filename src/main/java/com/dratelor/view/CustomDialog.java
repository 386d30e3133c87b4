/*
 * Dialog that adds a title line to CustomPromptDialog, built through its static Builder. The
 * builder only stores the title, message or content view, the button texts and their listeners.
 * create() then inflates the common dialog layout, widens the window to the full screen width and
 * fills in each part. Any part that was not set is hidden, and a set message takes precedence over
 * a content view.
 */
package com.dratelor.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.retropro.temp.R;

/**
 * CustomPromptDialog with a title line, built by its Builder the same way.
 */
public class CustomDialog extends CustomPromptDialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Stores title, texts and listeners; nothing is built until create().
	 */
	public static class Builder {

		/**
		 * Used to resolve string resources when a setter is given a resource id and to inflate the
		 * layout.
		 */
		private Context context;
		/**
		 * Null hides the title line.
		 */
		private String title;
		/**
		 * Takes precedence over contentView in create().
		 */
		private String message;
		/**
		 * A null text hides that button; the other button is then drawn alone.
		 */
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		/**
		 * May be null, in which case the button is shown but does nothing on a click.
		 */
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// The resource is resolved when the setter is called, not when create() runs.
			this.title = context.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Shown in place of the message when no message is set.
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			// The int overloads only turn the resource id into text and share the String version.
			return setPositiveButton(context.getString(positiveButtonText), listener);
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(negativeButtonText), listener);
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Uses the customDialog style for the window.
			final CustomDialog dialog = new CustomDialog(context, R.style.customDialog);

			Window win = dialog.getWindow();
			// Removes the decor padding and sets full width with content height, so the layout
			// spans the screen width.
			win.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);

			// Inflated with no parent, so the root's own layout parameters from the XML are not
			// applied.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom_common, null);
			dialog.setView(layout);

			TextView titleView = (TextView) layout.findViewById(R.id.tv_title);
			if (title != null) {
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
			}

			// The alone flag is true when the other button has no text, which gives this one the
			// neutral background.
			setButton(dialog, (Button) layout.findViewById(R.id.btn_positive), positiveButtonText,
					negativeButtonText == null, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.btn_negative), negativeButtonText,
					positiveButtonText == null, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			// 两个按钮都有时才显示分隔线
			if (positiveButtonText == null || negativeButtonText == null) {
				layout.findViewById(R.id.divider).setVisibility(View.GONE);
			}

			// With neither a message nor a content view, the content area keeps what the layout
			// defines.
			if (message != null) {
				dialog.setCustomMessage(message);
			} else if (contentView != null) {
				LinearLayout content = (LinearLayout) layout.findViewById(R.id.ll_content);
				// Existing children of the content area are removed, so the given view replaces
				// them at full width.
				content.removeAllViews();
				content.addView(contentView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * No text hides the button; a lone button gets the neutral background. The dialog does
		 * not dismiss itself on a click.
		 */
		private void setButton(final CustomDialog dialog, Button button, String text, boolean alone,
				final DialogInterface.OnClickListener listener, final int which) {
			// Without text, the button is hidden and the click listener is never attached.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			if (alone) {
				button.setBackgroundResource(R.drawable.selector_dialog_btn_neutral);
			}
			if (listener != null) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The caller's listener gets the dialog and BUTTON_POSITIVE or
						// BUTTON_NEGATIVE, as it would from a standard dialog.
						listener.onClick(dialog, which);
					}
				});
			}
		}
	}
}
