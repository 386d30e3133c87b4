/*
 * Base activity for settings screens that closes itself with an error code when a watched
 * connection changes, or when a child screen reports a failed connection.
 */
package com.dratelor.devsettings;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dratelor.base.BaseActivity;

public abstract class DevSettingsBaseActivity extends BaseActivity {

	public static final int CODE_RESULT_CONNECT_FAIL = 1001;
	/**
	 * Index of the connection this screen waits on, compared with arg1 of a connection-change
	 * message; it starts at -1.
	 */
	protected int mIndex = -1;

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Packs the notification into a Message and sends it through handler instead of acting on
		// it here.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 161:// 连接状态变化
			// An arg2 of 1 is ignored; for any other value, a message for the watched index
			// dismisses the dialog and returns arg2 as errorCode.
			switch (arg2) {
			case 1:
				break;
			default:
				Log.e(this.getLocalClassName(), "CALL_CONNECT_CHANGE: arg1 = "
						+ arg1 + ";arg2 = " + arg2 + ";" + "connectIndex = "
						+ mIndex);
				if (mIndex == arg1) {
					dismissDialog();
					// 设置结果，并进行传送
					Intent retIntent = new Intent();
					retIntent.putExtra("errorCode", arg2);
					this.setResult(Activity.RESULT_OK, retIntent);
					finish();// 结束
				}
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child started with CODE_RESULT_CONNECT_FAIL that returns RESULT_OK has its errorCode,
		// or 0 if absent, passed on to this screen's caller before this screen finishes; every
		// other result goes only to the superclass.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case CODE_RESULT_CONNECT_FAIL:
				// 设置结果，并进行传送
				Intent retIntent = new Intent();
				retIntent
						.putExtra("errorCode", data.getIntExtra("errorCode", 0));
				Log.e(this.getLocalClassName(),
						"onActivityResult: " + data.getIntExtra("errorCode", 0));
				this.setResult(Activity.RESULT_OK, retIntent);
				finish();// 结束
				super.onActivityResult(requestCode, resultCode, data);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}
