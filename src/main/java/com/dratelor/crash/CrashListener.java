/*
 * Callbacks for closing the app after a crash and for sending a file.
 */
package com.dratelor.crash;

import java.io.File;

public interface CrashListener {

	public void closeApp(Thread thread, Throwable ex);

	/**
	 * 发送文件
	 * @param file
	 *            需要发送的
	 */
	public void sendFile(File file);

}
