/*
 * Makes SecurityServiceProvider instances; whether each call returns a new one depends on the
 * implementation.
 */
package com.alibaba.cchannel.security.encryption;

public interface SecurityServiceProviderFactory {

    SecurityServiceProvider create();
}
