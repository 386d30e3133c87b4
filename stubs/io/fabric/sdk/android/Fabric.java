package io.fabric.sdk.android;

import android.content.Context;

// Stand-in for the Fabric kit loader (crash reporting service, not reached here): keeps one instance.
public class Fabric {

	private static Fabric sInstance;

	public static synchronized Fabric with(Context context, Kit... kits) {
		if (sInstance == null) {
			sInstance = new Fabric();
		}
		return sInstance;
	}
}
