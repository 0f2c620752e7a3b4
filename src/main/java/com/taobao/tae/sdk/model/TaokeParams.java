/*
 * Two string parameters, pid and unionId, with no logic.
 */
package com.taobao.tae.sdk.model;

public class TaokeParams {
    public String pid;
    public String unionId;
}
