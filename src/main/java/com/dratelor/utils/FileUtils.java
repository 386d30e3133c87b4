package com.dratelor.utils;

import android.content.Context;

/**
 * File helper of the answer editor (AddDescribeActivity); only its creation is used.
 */
public class FileUtils {
	private Context mContext;

	public FileUtils(Context context) {
		this.mContext = context;
	}
}
