/*
 * Plain holder for one attach record: uid, app id, package name and account, each with a getter
 * and setter, plus a status that can be set but has no getter here.
 */
package com.alibaba.cchannel.kernel.support;

/**
 * One app attached to the channel: its uid, appID, package and account.
 */
public class AttachTask {

    private int uid;
    private int appID;
    private String packageName;
    private String account;
    private int status;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
