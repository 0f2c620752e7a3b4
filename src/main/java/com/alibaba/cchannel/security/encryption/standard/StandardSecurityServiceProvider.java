package com.alibaba.cchannel.security.encryption.standard;

import com.alibaba.cchannel.security.encryption.blackbox.BlockBoxSecurityServiceProvider;

/**
 * Provider of the connection versions up to 10. It reads the same key files and computes the same
 * RSA and seed-key AES as BlockBox, which is what the device's SecurityGuard algorithm 16 gives.
 */
public class StandardSecurityServiceProvider extends BlockBoxSecurityServiceProvider {
}
