/*
 * Holds one HTTP result: status code, body bytes and a reason text. HttpManager reads the status
 * and body, and it hashes the reason to find the map entry to remove.
 */
package com.zenmevan.utils;

public class HttpResponse {
    private String reason;
    private int statusCode;
    private byte body[];

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte body[]) {
        this.body = body;
    }
}
