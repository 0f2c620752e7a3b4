package com.alibaba.cchannel.push.receiver;

/**
 * Custom notification settings an app hands to CloudChannel.setCustomNotificationBuilder.
 */
public class CPushNotificationBuilder {
}
