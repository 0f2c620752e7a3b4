/*
 * Implements the RPC client contract over HTTP. Each request is wrapped in a task that calls
 * HTTPRpcCaller.callRPC and passes the raw result through
 * ServiceResponseUtils.processServiceResponse. The blocking call runs that task on a shared
 * RunnableTaskManager and converts its failures into ServiceInvokeException. The asynchronous call
 * hands the task to the same manager with a main-looper handler and adapts the task callback to
 * the caller's ServiceRequestCallback.
 */
package com.alibaba.cchannel.rpc.impl;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.cchannel.core.task.RunnableCallback;
import com.alibaba.cchannel.core.task.RunnableException;
import com.alibaba.cchannel.core.task.RunnableTask;
import com.alibaba.cchannel.core.task.RunnableTaskManager;
import com.alibaba.cchannel.rpc.RPCServiceClient;
import com.alibaba.cchannel.rpc.ServiceInvokeException;
import com.alibaba.cchannel.rpc.ServiceRequest;
import com.alibaba.cchannel.rpc.ServiceRequestCallback;
import com.alibaba.cchannel.rpc.ServiceResponse;
import com.alibaba.cchannel.rpc.ServiceResponseUtils;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class HTTPBasedRPCServiceClient implements RPCServiceClient {

    /**
     * One manager per client instance; both call variants run their tasks through it.
     */
    private RunnableTaskManager runnableTaskManager = new RunnableTaskManager();
    /**
     * Bound to the main looper and handed to the manager with every asynchronous task.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public ServiceResponse call(ServiceRequest request) throws ServiceInvokeException {
        try {
            return runnableTaskManager.executeTask(createRunnableTask(request));
        } catch (TimeoutException e) {
            throw ServiceResponseUtils.createServiceInvokeException(e);
        } catch (RunnableException e) {
            // A RunnableException wraps the real failure as its cause, so the cause is converted
            // rather than the wrapper; a timeout is converted as it is.
            throw ServiceResponseUtils.createServiceInvokeException(e.getCause());
        }
    }

    @Override
    public void call(final ServiceRequest request, final ServiceRequestCallback callback) {
        // A null callback is allowed: the request is still sent and its outcome is dropped.
        RunnableCallback<ServiceResponse> runnableCallback = new RunnableCallback<ServiceResponse>() {
            @Override
            public void onSuccess(ServiceResponse data) {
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
        };
        runnableTaskManager.executeAsyncTaskImmediately(handler, createRunnableTask(request), runnableCallback);
    }

    /**
     * A new task is built for every call, so no task object is shared between requests.
     */
    private RunnableTask<ServiceResponse> createRunnableTask(final ServiceRequest request) {
        return new RunnableTask<ServiceResponse>() {
            @Override
            public ServiceResponse execute() throws ServiceInvokeException, IOException {
                return ServiceResponseUtils.processServiceResponse(HTTPRpcCaller.callRPC(request), true);
            }
        };
    }
}
