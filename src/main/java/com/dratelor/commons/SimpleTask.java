/*
 * Runs one-shot work: run() calls doInBackground unless cancelled, then posts onFinish to the main
 * looper. The flag is read when that post runs, so a cancel that arrives after the work still
 * reports true. postDelay waits on the main handler, then passes the task to
 * BackgroundHandler.execute.
 */
package com.dratelor.commons;

import android.os.Handler;
import android.os.Looper;

/**
 * 后台任务：doInBackground在后台线程执行，onFinish在主线程回调，参数表示任务是否已取消
 */
public abstract class SimpleTask implements Runnable {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because it is written and read on different threads.
     */
    private volatile boolean isCancelled;

    public abstract void doInBackground();

    public abstract void onFinish(boolean cancelled);

    @Override
    public void run() {
        // A task cancelled before it starts skips the work but still reports onFinish(true).
        if (!isCancelled) {
            doInBackground();
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFinish(isCancelled);
            }
        });
    }

    /**
     * Only sets the flag; a doInBackground already running keeps going unless it checks
     * isCancelled().
     */
    public void cancel() {
        isCancelled = true;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    /**
     * 延时后在后台执行任务
     *
     * @param delay 毫秒
     */
    public static void postDelay(final SimpleTask task, long delay) {
        sMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BackgroundHandler.execute(task);
            }
        }, delay);
    }
}
