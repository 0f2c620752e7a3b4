// Stands in for the app's backend (both 203.0.113.1 and 203.0.113.10): an HTTP server on 127.0.0.1 that the app
// reaches through the JVM proxy setting; it answers by path, serves the API and the files under /home_app/.
package com.lantetro.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {
    static final String ROOT = "/home_app/", API = ROOT + "appinterface/", SUFFIX = "400X300.jpg";
    static final String SEED = "stubs/com/lantetro/backend/seed.json";

    /** One part of a multipart/form-data body. */
    static class Part {
        String name, filename;
        byte[] data;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    final BackendStore store;
    private final Map<String, byte[]> generated = new java.util.concurrent.ConcurrentHashMap<>();
    static volatile boolean verbose;

    private BackendServer(int port) throws IOException {
        store = new BackendStore(loadSeed());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Points the JVM's HttpURLConnections (app hosts 203.0.113.x) at this server; loopback stays direct. */
    public BackendServer useAsProxy() {
        useAsProxy(port());
        return this;
    }

    public static void useAsProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.clearProperty("http.nonProxyHosts");
    }

    /** The last SMS code the client sent for this phone (sms_frontend.do), or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** The password held for a login name (what a reset sends to the phone or mailbox), or null. */
    public String password(String login) {
        synchronized (store) {
            JsonObject u = store.byLogin(login);
            return u == null ? null : BackendStore.s(u, "password");
        }
    }

    /** Sets a submission's review result (1 passed / 2 not passed) and sends the author a system message. */
    public boolean audit(String contributionId, boolean pass) {
        return store.audit(contributionId, pass);
    }

    /** The last feedback received (getOpinionBack.do: its title, context, userId, email and qq), or null. */
    public JsonObject lastFeedback() {
        synchronized (store) {
            return store.feedback.isEmpty() ? null : store.feedback.get(store.feedback.size() - 1).deepCopy();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        verbose = true;
        System.out.println("backend stand-in listening on 127.0.0.1:" + s.port());
        new CountDownLatch(1).await();
    }

    static JsonObject loadSeed() throws IOException {
        try (InputStream in = Files.newInputStream(new File(SEED).toPath())) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        path = path == null ? "/" : path;
        if (verbose) {
            System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI());
        }
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            if (path.startsWith(API)) {
                String name = path.substring(API.length()).replaceAll("(_frontend)?\\.do$", "");
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                List<Part> parts = new ArrayList<>();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                    for (Part p : multipart(type, body)) {
                        if (p.filename == null) {
                            q.putIfAbsent(p.name, new String(p.data, StandardCharsets.UTF_8));
                        }
                        parts.add(p);
                    }
                }
                JsonObject r;
                try {
                    r = store.api(name, q, parts);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    r = BackendStore.fail("服务器错误");
                }
                send(ex, 200, "application/json; charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(ROOT)) {
                serveFile(ex, path.substring(ROOT.length()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        String base = rel.endsWith(SUFFIX) && !store.files.containsKey(rel) ? rel.substring(0, rel.length() - SUFFIX.length()) : rel;
        byte[] data = store.files.get(base);
        String lower = base.toLowerCase();
        if (data != null) {
            send(ex, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", data);
        } else if (base.equals(BackendStore.s(store.version, "url"))) {
            send(ex, 200, "application/vnd.android.package-archive", generated.computeIfAbsent(base, k -> apk()));
        } else if (lower.endsWith(".html") && store.html(base) != null) {
            send(ex, 200, "text/html; charset=UTF-8", store.html(base).getBytes(StandardCharsets.UTF_8));
        } else if (lower.matches(".*\\.(jpe?g|png|gif)")) {
            boolean png = lower.endsWith(".png") && base.equals(rel);
            send(ex, 200, png ? "image/png" : "image/jpeg", generated.computeIfAbsent(rel, k -> placeholder(base, png)));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** A solid-colour image: its size from the seed (home covers are 400 x ah), else 400 x 300. */
    private byte[] placeholder(String path, boolean png) {
        int[] size = store.sizes.getOrDefault(path, new int[]{400, 300});
        BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
        for (int y = 0; y < size[1]; y++) {
            for (int x = 0; x < size[0]; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, png ? "png" : "jpeg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The update package: a zip of about 64 KB, enough for the download progress to move. */
    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            byte[] filler = new byte[64 * 1024];
            new Random(1).nextBytes(filler);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.lantetro.main\" android:versionName=\"update\"/>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(filler);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Lenient query parsing: undecodable values stay raw; logourl takes the rest of the query as it is. */
    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) {
            return m;
        }
        int lo = raw.indexOf("logourl=");
        if (lo == 0 || lo > 0 && raw.charAt(lo - 1) == '&') {
            m.put("logourl", raw.substring(lo + 8));
            raw = raw.substring(0, lo);
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) {
                m.putIfAbsent(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static List<Part> multipart(String type, byte[] body) {
        List<Part> parts = new ArrayList<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) {
            return parts;
        }
        byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\""), file = Pattern.compile("(?i)filename=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2, next = indexOf(body, delim, start);
            int head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            Matcher n = name.matcher(headers), f = file.matcher(headers);
            Part p = new Part();
            p.name = n.find() ? n.group(1) : "";
            p.filename = f.find() ? f.group(1) : null;
            p.data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            parts.add(p);
            pos = next;
        }
        return parts;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
