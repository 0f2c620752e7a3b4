package com.alibaba.cchannel.kernel.support;

import com.alibaba.cpush.client.CloudChannelClient;

/**
 * A message report kept (in SQLite) until the channel is up, then sent as a PushACK whose type
 * is the reported status.
 */
public class ReportTask implements OfflineTask {

    private long id;
    private long msgId;
    private byte status;
    private long runCount;
    private int appID;

    @Override
    public void execute(CloudChannelClient client) {
        // The count goes up before pushAck, so an attempt that throws is counted too.
        runCount++;
        client.pushAck(msgId, appID, status);
    }

    /**
     * The value is boxed from a long field, so it is never null.
     */
    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public long getRunCount() {
        return runCount;
    }

    public void setRunCount(long runCount) {
        this.runCount = runCount;
    }

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }
}
