// Stand-in for the SecurityGuard device library: the app keys the app ships (see SecurityGuardManager).
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    String getAppKeyByIndex(int index);
}
