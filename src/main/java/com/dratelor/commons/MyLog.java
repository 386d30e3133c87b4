/*
 * Sends each log call to Android logcat and, separately, appends it to a text file, each behind
 * its own static switch; logcat is on and file output off by default. Every level method ends in
 * writeFile, which checks the file switch itself, so enabling file output covers all levels. The
 * file sits under AppConsts.LOG_PATH, and FileWriter does not create that directory.
 */
package com.dratelor.commons;

import android.util.Log;

import com.dratelor.consts.AppConsts;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具，可分别开关logcat输出和文件输出(AppConsts.LOG_PATH)
 */
public class MyLog {

    private static final String LOG_FILE_NAME = "app_log.txt";

    private static boolean sEnableLogcat = true;
    private static boolean sEnableFile = false;

    public static void enableLogcat(boolean enable) {
        sEnableLogcat = enable;
    }

    public static boolean getEnableLogcat() {
        return sEnableLogcat;
    }

    public static void enableFile(boolean enable) {
        sEnableFile = enable;
    }

    public static void v(String tag, String msg) {
        if (sEnableLogcat) {
            // String.valueOf turns a null message into "null", since Log methods reject a null
            // message.
            Log.v(tag, String.valueOf(msg));
        }
        writeFile("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        if (sEnableLogcat) {
            Log.d(tag, String.valueOf(msg));
        }
        writeFile("D", tag, msg);
    }

    public static void i(String msg) {
        i("MyLog", msg);
    }

    public static void i(String tag, String msg) {
        if (sEnableLogcat) {
            Log.i(tag, String.valueOf(msg));
        }
        writeFile("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sEnableLogcat) {
            Log.w(tag, String.valueOf(msg));
        }
        writeFile("W", tag, msg);
    }

    public static void e(String msg) {
        e("MyLog", msg);
    }

    public static void e(String tag, String msg) {
        if (sEnableLogcat) {
            Log.e(tag, String.valueOf(msg));
        }
        writeFile("E", tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        // Logs the throwable's full stack trace text at error level under the given tag.
        e(tag, Log.getStackTraceString(tr));
    }

    /**
     * 格式化输出，例如 fmt("x %d", 1)
     */
    public static void fmt(String format, Object... args) {
        // Logs at debug level under the tag MyLog. A format that does not fit its arguments throws
        // to the caller before anything is logged.
        d("MyLog", String.format(format, args));
    }

    /**
     * synchronized so lines from different threads do not interleave. The file is opened in append
     * mode and closed on every call.
     */
    private static synchronized void writeFile(String level, String tag, String msg) {
        if (!sEnableFile) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(AppConsts.LOG_PATH + LOG_FILE_NAME, true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                    .format(new Date());
            // Each line reads as timestamp, level letter, "/", tag, ": " and the message.
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("MyLog", "write log file failed: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
