package com.alibaba.cchannel.core.task;

import android.os.RemoteException;

import com.alibaba.cchannel.rpc.ServiceInvokeException;

import java.io.IOException;

/**
 * 可执行的任务。
 * <p>等待执行的是阻塞操作，任务返回操作结果，执行失败时抛出异常。</p>
 */
public interface RunnableTask<T>{

    /**
     * 执行内部实现的逻辑。
     *
     * @return 执行结果
     */
    public T execute() throws RemoteException, ServiceInvokeException, IOException;
}
