/*
 * Runs one GET per instance, or a static multipart POST, over HttpURLConnection. requestGet keeps
 * the connection and the response in fields, so close, called from another thread, can disconnect
 * a request in progress. requestGet always ends by disconnecting and telling HttpManager to drop
 * this request. Timeouts come from HttpManager.timeoutSeconds, and bodies are read fully into
 * memory.
 */
package com.zenmevan.utils;

import android.content.Context;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一次HTTP请求；连接跟随JVM的代理设置
 */
public class HttpUtil {
    /**
     * volatile so that close on another thread sees the connection requestGet opened.
     */
    private volatile HttpURLConnection connection;
    private HttpResponse response;

    /**
     * GET请求。reason为请求的url，HttpManager据此移除请求；失败时返回null
     */
    public HttpResponse requestGet(Context context, String url) {
        response = new HttpResponse();
        response.setReason(url);
        HttpResponse result = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Converts seconds to milliseconds: a setting of 30 gives 30000 ms for each timeout.
            connection.setConnectTimeout(HttpManager.timeoutSeconds * 1000);
            connection.setReadTimeout(HttpManager.timeoutSeconds * 1000);
            response.setStatusCode(connection.getResponseCode());
            // result becomes non-null only once a status code has arrived. A failure before that
            // returns null, while a failure reading the body returns the response with its status
            // but no body.
            result = response;
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                // The body is read only for status 200; other statuses come back with their code
                // and no body.
                response.setBody(readBytes(connection.getInputStream()));
            }
        } catch (IOException e) {
            Logger.info("HttpUtil", url + " " + e);
        } finally {
            close();
            HttpManager.removeRequest(this);
        }
        return result;
    }

    /**
     * Returns the last response even when requestGet returned null for it.
     */
    public HttpResponse getResponse() {
        return response;
    }

    /** 中断请求 */
    public void close() {
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * multipart POST，200时返回响应体，否则返回null
     */
    public static String postMultipart(MultipartEntity entity, String url)
            throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream out = conn.getOutputStream();
            entity.writeTo(out);
            out.close();
            // Any status other than 200 yields null rather than an exception; a 200 body is
            // decoded as UTF-8.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new String(readBytes(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
        } finally {
            // The stream is closed even if a read fails.
            in.close();
        }
        return bos.toByteArray();
    }
}
