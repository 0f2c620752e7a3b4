package com.alibaba.cchannel.rpc;

/**
 * What a remote service answered.
 */
public class ServiceResponse {

    /**
     * May be null, because processServiceResponse passes null when data is absent or JSON null.
     */
    private final String data;

    public ServiceResponse(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
