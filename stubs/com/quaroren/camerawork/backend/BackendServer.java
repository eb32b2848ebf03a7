// Stand-in for the app's backend (device registration, ad switches, risk check), which is not served.
package com.quaroren.camerawork.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loopback HTTP server that keeps the devices it registered (androidId -> djid/riseId) and answers
 * the switches and risk verdict it was told at start.
 * Usage: BackendServer PORT [--show-ad] [--check-flag] [--normal] [--white-list STATE]
 *        [--risky IP_OR_ANDROID_ID]... [--refuse]   (PORT 0 = any free port)
 * Routes: POST /device/install {androidId, oaid, userAgent, channel, source}
 *           -> {djid, riseId, showAd, checkFlag, whiteListState, normalUser} (503 with --refuse)
 *         POST /device/config {djid} -> same shape, 404 for an unknown djid
 *         GET /ip -> {ip}          POST /ip/risk {ip, androidId} -> {risk}
 */
public class BackendServer {
    private static HttpServer server;

    private static boolean showAd, checkFlag, normal, refuse;
    private static String whiteList = "0";
    private static final Set<String> risky = new HashSet<>();
    /** androidId -> {djid, riseId} */
    private static final Map<String, String[]> devices = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length) : new String[0]);
        System.out.println("backend stand-in on http://127.0.0.1:" + port() + "/");
    }

    /** Starts on loopback with the given flags (registered devices are kept); returns the bound port. */
    public static synchronized int start(int port, String... flags) throws IOException {
        stop();
        showAd = checkFlag = normal = refuse = false;
        whiteList = "0";
        risky.clear();
        for (int i = 0; i < flags.length; i++) {
            switch (flags[i]) {
                case "--show-ad": showAd = true; break;
                case "--check-flag": checkFlag = true; break;
                case "--normal": normal = true; break;
                case "--refuse": refuse = true; break;
                case "--white-list": whiteList = flags[++i]; break;
                case "--risky": risky.add(flags[++i]); break;
                default: throw new IllegalArgumentException("unknown flag " + flags[i]);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        return port();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean post = "POST".equals(ex.getRequestMethod());
        JsonObject in = post ? JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject() : null;
        JsonObject out = new JsonObject();
        int code = 200;
        if (!post && path.equals("/ip")) {
            out.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
        } else if (post && path.equals("/ip/risk")) {
            out.addProperty("risk", risky.contains(text(in, "ip")) || risky.contains(text(in, "androidId")));
        } else if (post && path.equals("/device/install")) {
            if (refuse) {
                code = 503;
            } else {
                String[] d = devices.computeIfAbsent(text(in, "androidId"), k -> new String[]{
                        UUID.randomUUID().toString().replace("-", ""), String.valueOf(100001 + devices.size())});
                device(out, d);
            }
        } else if (post && path.equals("/device/config")) {
            String djid = text(in, "djid");
            String[] d = devices.values().stream().filter(v -> v[0].equals(djid)).findFirst().orElse(null);
            if (d == null) code = 404;
            else device(out, d);
        } else {
            code = 404;
        }
        byte[] b = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static void device(JsonObject out, String[] d) {
        out.addProperty("djid", d[0]);
        out.addProperty("riseId", d[1]);
        out.addProperty("showAd", showAd);
        out.addProperty("checkFlag", checkFlag);
        out.addProperty("whiteListState", whiteList);
        out.addProperty("normalUser", normal);
    }

    private static String text(JsonObject in, String key) {
        return in != null && in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
    }
}
