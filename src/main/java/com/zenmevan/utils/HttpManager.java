/*
 * Fetches a URL with a GET through HttpUtil and returns the body as text. A static map keyed by
 * the URL's MD5 holds the latest request per URL, so repeating a URL closes the earlier request
 * first. The result is non-null only for HTTP 200 with a non-empty body. removeRequest drops a map
 * entry once a request is done with.
 */
package com.zenmevan.utils;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class HttpManager {
    public static int timeoutSeconds = 10;
    public static String baseUrl = "http://192.168.1.105:85";
    public static String apiUrl = baseUrl + "/api.ashx";

    private static HttpManager instance = null;

    private static HashMap<String, HttpUtil> requestMap = null;
    public static String requestData(Context context, String url) {
        String resultStr = null;

        // Returns null when there is no network, before any request is created or registered.
        if (DeviceUtils.isNetworkAvailable(context) == false) return null;

        // The map is created on first use. Until then removeRequest does nothing.
        if (requestMap == null) {
            requestMap = new HashMap<String, HttpUtil>();
        }

        String md5 = Md5Util.md5(url);
        // Requests are keyed by the MD5 of the url; a new one closes any pending one with
        // the same url.
        HttpUtil oldRequest = requestMap.get(md5);
        if (oldRequest != null) {
            oldRequest.close();
        }
        HttpUtil request = new HttpUtil();

        // The request is registered before it is sent, so a later call for the same URL can close
        // it while it is still pending.
        requestMap.put(md5, request);

        HttpResponse response = request.requestGet(context, url);
        if (
                response != null
                        && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            byte body[] = response.getBody();
            if (body != null && body.length != 0) {
                // Decodes the bytes with the platform default charset.
                String httpResult = new String(body, 0, body.length);
                Logger.info("HttpManage", httpResult);
                resultStr = httpResult;
            } else {
                Logger.info("HttpManage", "httpResult:null or len 0");
            }
        } else {
            if (response == null) {
                Logger.info("HttpManage", "model:null");
            } else {
                Logger.info("HttpManage",
                        "stateCode:" + response.getStatusCode());
            }
        }

        // Null covers every failure case: no network, no response, a non-200 status, or an empty
        // body.
        return resultStr;
    }

    protected static void removeRequest(HttpUtil request) {
        if (requestMap != null) {
            // Removal re-hashes the response reason, so it matches only when that reason equals
            // the url used as key.
            String md5 = Md5Util.md5(request.getResponse().getReason());
            requestMap.remove(md5);
        }
    }
}
