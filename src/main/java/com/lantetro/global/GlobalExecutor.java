package com.lantetro.global;

/**
 * Same pool as TaskExecutor.
 */
public class GlobalExecutor {
    /**
     * Forwards to TaskExecutor, so every task shares one pool.
     */
    public static void execute(Runnable task) {
        TaskExecutor.execute(task);
    }
}
