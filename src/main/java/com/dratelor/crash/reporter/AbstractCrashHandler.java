/*
 * Handles an uncaught exception in a fixed order. It logs the stack trace, writes a crash file
 * under AppConsts.LOG_PATH, passes the message, trace and file to sendReport, then calls exitApp.
 * Subclasses supply only those last two steps. The file is returned even when writing failed, so
 * sendReport may receive a file that is missing or incomplete.
 */
package com.dratelor.crash.reporter;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dratelor.consts.AppConsts;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default handler for uncaught exceptions: writes a crash log to AppConsts.LOG_PATH, hands it to
 * sendReport and then calls exitApp.
 */
public abstract class AbstractCrashHandler implements Thread.UncaughtExceptionHandler {

	protected Context mContext;

	public AbstractCrashHandler(Context context) {
		mContext = context;
	}

	/**
	 * 发送崩溃报告
	 */
	protected abstract void sendReport(String message, String stackTrace, File file);

	/**
	 * 退出应用
	 */
	protected abstract void exitApp();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String stackTrace = Log.getStackTraceString(ex);
		Log.e("crash", "uncaught exception in thread " + thread.getName() + "\n" + stackTrace);
		// An IllegalStateException with no message gives "java.lang.IllegalStateException: null".
		String message = ex.getClass().getName() + ": " + ex.getMessage();
		File file = saveCrashFile(thread, stackTrace);
		sendReport(message, stackTrace, file);
		exitApp();
	}

	private File saveCrashFile(Thread thread, String stackTrace) {
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		File dir = new File(AppConsts.LOG_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name has a resolution of one second, so two crashes in the same second use the same
		// file; FileWriter overwrites it.
		File file = new File(dir, "crash_" + time + ".log");
		FileWriter writer = null;
		try {
			writer = new FileWriter(file);
			writer.write("time: " + time + "\n");
			writer.write("model: " + Build.MODEL + ", android " + Build.VERSION.RELEASE + "\n");
			writer.write("thread: " + thread.getName() + "\n");
			writer.write(stackTrace);
		} catch (IOException e) {
			Log.e("crash", "write crash file failed: " + e.getMessage());
		} finally {
			// Closing in finally releases the writer whether or not a write failed.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
