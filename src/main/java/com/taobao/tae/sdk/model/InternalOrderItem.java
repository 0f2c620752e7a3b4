/*
 * Order item identified only by its item id string.
 */
package com.taobao.tae.sdk.model;

public class InternalOrderItem {
    public String itemId;
}
