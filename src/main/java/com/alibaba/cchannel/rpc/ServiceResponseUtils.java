package com.alibaba.cchannel.rpc;

import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a service answer, the UTF-8 JSON {"success":true|false,"message":...,"data":...}.
 */
public class ServiceResponseUtils {

    /**
     * @param decrypt decrypt with the device seed key first (HTTP answers)
     * @throws ServiceInvokeException when there is no answer or the service reports a failure
     */
    public static ServiceResponse processServiceResponse(byte[] bytes, boolean decrypt) {
        // This check comes before decryption, so an empty answer is reported as "no response" and
        // not as a decrypt error.
        if (bytes == null || bytes.length == 0) {
            throw new ServiceInvokeException("no response");
        }
        if (decrypt) {
            bytes = SecurityBoxHolder.getSecurityBox().decryptPayload(bytes);
        }
        try {
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            // A missing success field counts as a failure.
            if (!json.optBoolean("success")) {
                throw new ServiceInvokeException(json.optString("message", "service failed"));
            }
            // isNull is true for an absent key as well as for a JSON null.
            return new ServiceResponse(json.isNull("data") ? null : json.getString("data"));
        } catch (JSONException e) {
            throw new ServiceInvokeException(e);
        }
    }

    public static ServiceInvokeException createServiceInvokeException(Throwable e) {
        // An existing ServiceInvokeException is returned as it is, so its message is kept and not
        // wrapped again.
        return e instanceof ServiceInvokeException ? (ServiceInvokeException) e : new ServiceInvokeException(e);
    }
}
