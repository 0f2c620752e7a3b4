/*
 * Wraps HttpURLConnection for the SDK's plain HTTP calls. openConnection encodes the parameters
 * and returns a connection that, for any method other than GET, has already sent its form body.
 * readContent then reads the response and disconnects. Callers such as ConfigManager pass the
 * result of the first straight into the second.
 */
package com.alibaba.cchannel.core.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP calls: parameters go URL-encoded, in the query for GET and as a form body otherwise.
 */
public class HttpConnectionManager {

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    public static HttpURLConnection openConnection(String url, Map<String, String> params, String method)
            throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys and values are UTF-8 encoded and a null value leaves only "key=", so
                // {type=all, dev=null} gives type=all&dev= in the map's iteration order.
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        boolean isGet = "GET".equalsIgnoreCase(method);
        if (isGet && query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod(method);
        if (!isGet) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Opening the output stream starts the request; the body is written and the stream is
            // closed here, before the caller asks for the response.
            OutputStream out = connection.getOutputStream();
            try {
                out.write(query.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
        return connection;
    }

    /**
     * The response body as UTF-8 text, or null when the status is not 200.
     */
    public static String readContent(HttpURLConnection connection) throws IOException {
        try {
            // Any status other than 200 returns null without reading the body, and the finally
            // still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The loop ends at end of stream, where read returns -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
