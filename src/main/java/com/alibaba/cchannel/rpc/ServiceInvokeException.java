package com.alibaba.cchannel.rpc;

/**
 * An RPC call failed: no answer, a transport error, or the service answered with a failure.
 */
public class ServiceInvokeException extends RuntimeException {

    public ServiceInvokeException(String message) {
        super(message);
    }

    /**
     * createServiceInvokeException passes an existing instance through, so one is never wrapped
     * twice.
     */
    public ServiceInvokeException(Throwable cause) {
        super(cause);
    }
}
