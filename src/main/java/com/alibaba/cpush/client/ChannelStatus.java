/*
 * Three states a channel can be in: connected, connecting or disconnected.
 */
package com.alibaba.cpush.client;

public enum ChannelStatus {
    CONNECTED, CONNECTING, DISCONNECTED
}
