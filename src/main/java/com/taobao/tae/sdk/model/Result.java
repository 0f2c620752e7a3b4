/*
 * SessionManager treats code 1 as success and reads data as LoginResultData.
 */
package com.taobao.tae.sdk.model;

/**
 * 服务调用结果：code 由具体服务约定，data 为结果数据
 */
public class Result {
    public int code;
    public Object data;

    public Result(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
