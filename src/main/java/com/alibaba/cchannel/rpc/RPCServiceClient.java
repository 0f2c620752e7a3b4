package com.alibaba.cchannel.rpc;

/**
 * Calls a remote service, blocking or with a callback.
 */
public interface RPCServiceClient {

    /**
     * ServiceInvokeException is unchecked, so callers are not forced to catch it.
     */
    ServiceResponse call(ServiceRequest request) throws ServiceInvokeException;

    void call(ServiceRequest request, ServiceRequestCallback callback);
}
