package com.alibaba.cchannel.core.task;

/**
 * Wraps what a {@link RunnableTask} threw; getCause() gives the original.
 */
public class RunnableException extends Exception {

    /**
     * The thrown value is kept as the cause, so checked and unchecked failures share one type.
     */
    public RunnableException(Throwable cause) {
        super(cause);
    }
}
