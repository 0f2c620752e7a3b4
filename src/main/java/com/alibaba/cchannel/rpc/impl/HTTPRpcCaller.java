package com.alibaba.cchannel.rpc.impl;

import com.alibaba.cchannel.CloudChannelConstants;
import com.alibaba.cchannel.core.support.HttpConnectionManager;
import com.alibaba.cchannel.rpc.ServiceRequest;
import com.alibaba.cchannel.security.encryption.Base64Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a request to the RPC end of the channel server: form fields "sid" and "data" (Base64 of
 * the seed-key encrypted request). The answer is the Base64 of the encrypted response.
 */
class HTTPRpcCaller {

    static byte[] callRPC(ServiceRequest request) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", request.getSid());
        // The data is always encrypted here, while the sid is sent unencrypted beside it.
        params.put("data", Base64Utils.encode(request.toBytes(true)));
        String content = HttpConnectionManager.readContent(
                HttpConnectionManager.openConnection(CloudChannelConstants.get_RPC_URL(), params, "POST"));
        // trim drops surrounding whitespace such as a trailing newline, which the Base64 decoder
        // would reject. A null body is returned as null.
        return content == null ? null : Base64Utils.decode(content.trim());
    }
}
