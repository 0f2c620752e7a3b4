package com.alibaba.cchannel.rpc;

import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call of a named remote service with string parameters, made under the app's session id. On
 * the wire it is the UTF-8 JSON {"service":...,"params":{...}}.
 */
public class ServiceRequest {

    private final String sid;
    private final String serviceName;
    private final Map<String, String> params;

    public ServiceRequest(String sid, String serviceName, Map<String, String> params) {
        this.sid = sid;
        this.serviceName = serviceName;
        // A null params becomes an empty map. Service "a" with null params is sent as
        // {"service":"a","params":{}}.
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public String getSid() {
        return sid;
    }

    /**
     * @param encrypt encrypt with the device seed key, for transports the channel does not
     *                encrypt itself (HTTP)
     */
    public byte[] toBytes(boolean encrypt) {
        try {
            JSONObject json = new JSONObject();
            json.put("service", serviceName);
            // Every value is a string, so each param goes out as a JSON string.
            json.put("params", new JSONObject(params));
            byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
            // With encrypt true, this needs SecurityBoxHolder.init to have run first, because
            // getSecurityBox returns null until then.
            return encrypt ? SecurityBoxHolder.getSecurityBox().encryptPayload(bytes) : bytes;
        } catch (JSONException e) {
            // The exception is rethrown unchecked, so callers see one exception type for every RPC
            // failure.
            throw new ServiceInvokeException(e);
        }
    }
}
