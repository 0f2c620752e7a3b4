// Stand-in for the SecurityGuard device library: named secrets and encryption under them
// (see SecurityGuardManager).
package com.taobao.wireless.security.sdk.statickeyencrypt;

public interface IStaticKeyEncryptComponent {
    boolean saveSecret(String name, byte[] secret);

    boolean isSecretExist(String name);

    byte[] encrypt(int algorithm, String name, byte[] data);

    byte[] decrypt(int algorithm, String name, byte[] data);
}
