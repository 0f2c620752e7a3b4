/*
 * Unit of work that OfflineTaskManager queues and later runs against a CloudChannelClient.
 */
package com.alibaba.cchannel.kernel.support;

import com.alibaba.cpush.client.CloudChannelClient;

public interface OfflineTask {
    /**
     * 执行离线任务
     */
    public void execute(CloudChannelClient client);
}
