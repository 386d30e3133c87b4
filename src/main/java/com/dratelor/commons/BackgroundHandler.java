/*
 * Hands each task to one shared cached pool, which reuses an idle thread or starts a new one, so
 * no task waits behind another.
 */
package com.dratelor.commons;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池。任务可能长时间阻塞(等待token、局域网广播)，所以每个任务各用一个线程
 */
public class BackgroundHandler {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
