/*
 * Numbered outcomes from 100 to 108, each with a Chinese message; callers pass the code and the
 * message together to FailureCallback.onFailure.
 */
package com.taobao.tae.sdk.constant;

public enum ResultCode {
    SUCCESS(100, "成功"),
    SYSTEM_EXCEPTION(101, "系统异常"),
    INIT_EXCEPTION(102, "初始化异常"),
    SDK_NOT_INITED_EXCEPTION(103, "SDK尚未初始化"),
    REFRESH_SID_EXCEPTION(104, "刷新Session失败"),
    GET_ORDER_URL_EXCEPTION(105, "获取订单确认页失败"),
    LOGIN_FAILED(106, "登录失败"),
    USER_CANCEL(107, "用户取消"),
    TRADE_NOT_PAID(108, "订单未付款");

    public final int code;
    public final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
