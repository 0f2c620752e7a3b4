package com.alibaba.cchannel.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's two shared pools: one thread that runs tasks in submission order, and a growing pool
 * for waits that may overlap. Their threads are daemons.
 */
public class ThreadPoolFactory {

    private static ExecutorService singleThreadPool;

    private static ExecutorService multiThreadPool;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "CloudChannel-Pool");
            // Daemon threads never keep the process alive on their own. Both pools share this
            // name, so a thread's name does not tell which pool it is in.
            thread.setDaemon(true);
            return thread;
        }
    };

    /**
     * Synchronized so that concurrent first calls share one executor. Nothing in this class ever
     * shuts the pools down.
     */
    public static synchronized ExecutorService getSingleThreadPool() {
        if (singleThreadPool == null) {
            singleThreadPool = Executors.newSingleThreadExecutor(THREAD_FACTORY);
        }
        return singleThreadPool;
    }

    public static synchronized ExecutorService getMultiThreadPool() {
        if (multiThreadPool == null) {
            multiThreadPool = Executors.newCachedThreadPool(THREAD_FACTORY);
        }
        return multiThreadPool;
    }
}
