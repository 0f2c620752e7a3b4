// Stands in for the HTTP end of the cloud-channel server on 127.0.0.1: the config fetch (/config),
// the SID fetch (/sid) and the HTTP RPC (/rpc), sharing the key pair and sessions of a
// CloudChannelServer, whose TCP requests it answers too. Point the SDK at it with the system
// property cchannel.server.url = url().
package com.alibaba.cchannel.server;

import com.alibaba.cchannel.security.encryption.Base64Utils;
import com.alibaba.cchannel.security.encryption.CipherUtils;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cchannel.security.encryption.SecurityServiceHelper;
import com.alibaba.cchannel.security.encryption.SecurityServiceProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigHttpServer {

    private final CloudChannelServer channel;
    private final HttpServer http;
    private final Map<String, Integer> appIds = new ConcurrentHashMap<>();

    private ConfigHttpServer(CloudChannelServer channel, int port) throws IOException {
        this.channel = channel;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        channel.setRequestHandler(request -> answer(request.payload));
    }

    public static ConfigHttpServer start(CloudChannelServer channel, int port) throws IOException {
        return new ConfigHttpServer(channel, port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Each app key gets its own app ID, numbered from 1 in order of first sight. */
    public int appIdOf(String appKey) {
        return appIds.computeIfAbsent(String.valueOf(appKey), key -> appIds.size() + 1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String body = null;
        try {
            if (path.equals("/config")) {
                JsonObject config = new JsonObject();
                config.addProperty("appId", appIdOf(params.get("appKey")));
                config.addProperty("servers", "127.0.0.1:" + channel.port());
                if ("all".equals(params.get("type"))) {
                    config.addProperty("publicKey", channel.certificate());
                }
                body = config.toString();
            } else if (path.equals("/sid")) {
                body = sid(params);
            } else if (path.equals("/rpc")) {
                body = rpc(params);
            }
        } catch (InvalidDataPacket | RuntimeException e) {
            body = null;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 403 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * seedKey: the device seed key under the server's RSA key; data: the device's JSON under that
     * seed key. Opens a session for it and answers {"sid": the new SID under the seed key}.
     */
    private String sid(Map<String, String> params) throws InvalidDataPacket {
        SecurityServiceProvider provider = SecurityServiceHelper.getInstance().getBlackBoxSecurityServiceProvider();
        String seedKey = CipherUtils.bytesToHexString(provider.decryptWithRSA(Base64Utils.decode(params.get("seedKey"))));
        JsonObject data = JsonParser.parseString(new String(
                provider.decryptDataWithAES(Base64Utils.decode(params.get("data")), seedKey), StandardCharsets.UTF_8)).getAsJsonObject();
        String appKey = data.has("appKey") ? data.get("appKey").getAsString() : null;
        String deviceId = URLDecoder.decode(data.get("deviceId").getAsString(), StandardCharsets.UTF_8);
        String sid = channel.openSession(seedKey, deviceId, appIdOf(appKey));
        JsonObject answer = new JsonObject();
        answer.addProperty("sid", Base64Utils.encode(
                provider.encryptDataWithAES(sid.getBytes(StandardCharsets.ISO_8859_1), seedKey)));
        return answer.toString();
    }

    /** sid and data (the request under the session's seed key); answers in kind, Base64. */
    private String rpc(Map<String, String> params) throws InvalidDataPacket {
        CloudChannelServer.Session session = channel.session(params.get("sid"));
        if (session == null) {
            return null;
        }
        SecurityServiceProvider provider = SecurityServiceHelper.getInstance().getBlackBoxSecurityServiceProvider();
        byte[] request = provider.decryptDataWithAES(Base64Utils.decode(params.get("data")), session.seedKey);
        return Base64Utils.encode(provider.encryptDataWithAES(answer(request), session.seedKey));
    }

    /**
     * Answers a service request {"service","params"} with {"success","message","data"}: "sum"
     * gives the sum of its params' numbers.
     */
    static byte[] answer(byte[] request) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        try {
            JsonObject json = JsonParser.parseString(new String(request, StandardCharsets.UTF_8)).getAsJsonObject();
            String service = json.get("service").getAsString();
            JsonObject params = json.has("params") ? json.getAsJsonObject("params") : new JsonObject();
            if ("sum".equals(service)) {
                BigDecimal sum = BigDecimal.ZERO;
                for (String key : params.keySet()) {
                    sum = sum.add(new BigDecimal(params.get(key).getAsString()));
                }
                answer.addProperty("data", sum.toPlainString());
            } else {
                throw new IllegalArgumentException("unknown service: " + service);
            }
        } catch (RuntimeException e) {
            answer.addProperty("success", false);
            answer.addProperty("message", e.getMessage());
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
