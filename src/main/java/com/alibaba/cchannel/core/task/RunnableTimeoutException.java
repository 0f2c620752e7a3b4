package com.alibaba.cchannel.core.task;

import java.util.concurrent.TimeoutException;

/**
 * A task did not finish, or could not start, within its time limit.
 */
public class RunnableTimeoutException extends TimeoutException {

    /**
     * Being a TimeoutException, it can be caught together with timeouts thrown by Future.get.
     */
    public RunnableTimeoutException() {
        super("task timed out");
    }
}
