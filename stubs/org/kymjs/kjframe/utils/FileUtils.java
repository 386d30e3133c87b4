package org.kymjs.kjframe.utils;

import android.os.Environment;

// Stand-in for the KJFrame file helper (library not served): the external storage root.
public final class FileUtils {

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
