// Stand-in for the SecurityGuard device library: the device token (see SecurityGuardManager).
package com.taobao.wireless.security.sdk.umid;

public interface IUMIDComponent {
    String getSecurityToken();
}
