/*
 * Runs background work on one shared cached pool, which starts threads on demand and reuses idle
 * ones.
 */
package com.lantetro.global;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class TaskExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
