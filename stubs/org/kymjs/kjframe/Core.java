package org.kymjs.kjframe;

// Stand-in for the KJFrame entry point (library not served): the shared KJBitmap.
public final class Core {

	private static KJBitmap sKJBitmap;

	public static synchronized KJBitmap getKJBitmap() {
		if (sKJBitmap == null) {
			sKJBitmap = new KJBitmap();
		}
		return sKJBitmap;
	}
}
