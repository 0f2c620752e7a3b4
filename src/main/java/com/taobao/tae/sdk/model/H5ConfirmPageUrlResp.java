/*
 * Answer to a confirm-page request: a success flag, and either a page URL or an error code.
 */
package com.taobao.tae.sdk.model;

public class H5ConfirmPageUrlResp {
    public boolean success;
    public String confirmPageURL;
    public String errorCode;
}
