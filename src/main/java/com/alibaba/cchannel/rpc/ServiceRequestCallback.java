/*
 * Result of a non-blocking RPCServiceClient.call: either the answer or the failure.
 */
package com.alibaba.cchannel.rpc;

public interface ServiceRequestCallback {

    void onSuccess(ServiceResponse response);

    void onFailed(ServiceInvokeException exception);
}
