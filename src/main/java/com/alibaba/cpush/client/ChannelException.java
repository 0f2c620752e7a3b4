package com.alibaba.cpush.client;

/**
 * Failure of a channel operation; unchecked, as the client's calls declare none.
 */
public class ChannelException extends RuntimeException {
}
