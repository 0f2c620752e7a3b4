package com.alibaba.cchannel.core.task;

/**
 * Result callback of an asynchronous operation.
 */
public interface RunnableCallback<T> {

    /**
     * Receives the operation's result; onFailed receives its failure instead.
     */
    void onSuccess(T result);

    void onFailed(Exception exception);
}
