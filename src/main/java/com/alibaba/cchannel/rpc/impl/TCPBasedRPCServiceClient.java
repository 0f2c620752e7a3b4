/*
 * Implements the same RPC client contract as a thin adapter over the CloudChannel singleton, which
 * performs the remote call itself. The blocking call converts a TimeoutException, or the cause
 * inside a RunnableException, into ServiceInvokeException. The asynchronous call forwards to
 * CloudChannel's callback variant and relays either the response or the converted failure to the
 * caller's callback.
 */
package com.alibaba.cchannel.rpc.impl;

import com.alibaba.cchannel.CloudChannel;
import com.alibaba.cchannel.core.task.RunnableCallback;
import com.alibaba.cchannel.core.task.RunnableException;
import com.alibaba.cchannel.rpc.RPCServiceClient;
import com.alibaba.cchannel.rpc.ServiceInvokeException;
import com.alibaba.cchannel.rpc.ServiceRequest;
import com.alibaba.cchannel.rpc.ServiceRequestCallback;
import com.alibaba.cchannel.rpc.ServiceResponse;
import com.alibaba.cchannel.rpc.ServiceResponseUtils;

import java.util.concurrent.TimeoutException;

public class TCPBasedRPCServiceClient implements RPCServiceClient {

    @Override
    public ServiceResponse call(ServiceRequest request) throws ServiceInvokeException {
        try {
            // The singleton is looked up on every call, so this client holds no channel reference
            // of its own.
            return CloudChannel.getInstance().callRemote(request);
        } catch (TimeoutException e) {
            throw ServiceResponseUtils.createServiceInvokeException(e);
        } catch (RunnableException e) {
            throw ServiceResponseUtils.createServiceInvokeException(e.getCause());
        }
    }

    @Override
    public void call(final ServiceRequest request, final ServiceRequestCallback callback) {
        CloudChannel.getInstance().callRemote(request, new RunnableCallback<ServiceResponse>() {
              @Override
              public void onSuccess(ServiceResponse data) {
                  // With a null callback the request still goes out, but its result is discarded.
                  if (callback != null) {
                      callback.onSuccess(data);
                  }
              }

              @Override
              public void onFailed(Exception e) {
                  if (callback != null) {
                      callback.onFailed(ServiceResponseUtils.createServiceInvokeException(e));
                  }
              }
          });
    }
}
