/*
 * Crash handler whose report step only writes a verbose log line and whose exit step does nothing,
 * so the report file is ignored.
 */
package com.dratelor.crash.reporter;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class SimpleReporter extends AbstractCrashHandler {

	public SimpleReporter(Context context) {
		super(context);
	}

	@Override
	protected void sendReport(String message, String stackTrace, File file) {
        Log.v("crash", "#sendReport#");
	}

	@Override
	protected void exitApp() {

	}
}
