package org.kymjs.kjframe;

import org.kymjs.kjframe.utils.FileUtils;

import java.io.File;

// Stand-in for the KJFrame image loader (library not served): only its disk cache, <sdcard>/KJLibrary/cache.
public class KJBitmap {

	/** Deletes the files of the disk cache. */
	public void cleanCache() {
		File[] files = new File(FileUtils.getSDCardPath(), "KJLibrary/cache").listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
