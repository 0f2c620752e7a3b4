// Stand-in for the SecurityGuard device library: the input of a signature request. paramMap holds
// "INPUT" (the text to sign) and "SEEDKEY" (the name of the stored secret to sign with).
package com.taobao.wireless.security.sdk;

import java.util.Map;

public class SecurityGuardParamContext {
    public String appKey;
    public Map<String, String> paramMap;
    public int requestType;
}
