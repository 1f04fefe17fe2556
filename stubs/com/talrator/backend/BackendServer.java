/*
 * Stand-in for the SDK's backend server (the maker's server, which can't be had here). It runs on
 * this machine, on a port of its own, and computes each answer from the request and its small
 * data in backend.properties:
 *   POST session/init   a new session id, this server as the broker (for a known app), its clock;
 *                       a request without an app id is refused
 *   POST login/verify   the TalraTor player id kept per channel player id, a signed verification
 *                       and the vendor parameters of the login; an unknown session is refused
 *   POST promocode      checks a code ("check") or counts a use of it ("use")
 *   POST words          whether a text holds a banned word
 *   POST update         the newest version of an app
 *   GET  images/NAME    an image from images/ beside this file
 */
package com.talrator.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {

    private final Properties data = new Properties();
    private final HttpServer server;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> playerIds = new ConcurrentHashMap<>();
    private final Map<String, Integer> promoUses = new ConcurrentHashMap<>();
    private final Set<String> usedPromoCodes = ConcurrentHashMap.newKeySet();
    private final AtomicInteger playerCount = new AtomicInteger();

    /**
     * Starts the server on the loopback address; port 0 takes a free port.
     */
    public BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("backend.properties")) {
            data.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/session/init", json(this::initSession));
        server.createContext("/login/verify", json(this::verifyLogin));
        server.createContext("/promocode", json(this::promoCode));
        server.createContext("/words", json(this::words));
        server.createContext("/update", json(this::update));
        server.createContext("/images/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/images/".length());
            try (InputStream in = BackendServer.class.getResourceAsStream("images/" + name)) {
                if (in == null) {
                    send(exchange, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", readAll(in));
                }
            }
        });
        server.start();
    }

    /**
     * The base URL that the SDK's target location setting takes, ending with "/".
     */
    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject initSession(JSONObject request) throws JSONException {
        String appId = request.optString("appId");
        if (appId.isEmpty()) {
            throw new Refusal(400, "appId missing");
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, appId);
        JSONArray brokers = new JSONArray();
        if (list("apps").contains(appId)) {
            brokers.put(getBaseUrl());
        }
        return new JSONObject().put("sessionId", sessionId).put("brokerAddresses", brokers)
                .put("serverTimestamp", System.currentTimeMillis());
    }

    private JSONObject verifyLogin(JSONObject request) throws JSONException {
        String sessionId = request.optString("sessionId");
        if (!sessions.containsKey(sessionId)) {
            throw new Refusal(401, "unknown session");
        }
        String channelPlayerId = sessions.get(sessionId) + ":" + request.optString("playerId");
        String playerId = playerIds.computeIfAbsent(channelPlayerId, k -> String.format("TT%08d", playerCount.incrementAndGet()));
        long timestamp = System.currentTimeMillis();
        String payload = request.isNull("vendorPayload") ? "{}" : request.getString("vendorPayload");
        return new JSONObject().put("talraTorPlayerId", playerId)
                .put("verification", new JSONObject().put("timestamp", timestamp).put("signature", sha256(playerId + ":" + timestamp + ":" + sessionId)))
                .put("vendorParams", new JSONObject(payload));
    }

    private JSONObject promoCode(JSONObject request) throws JSONException {
        String code = request.optString("code").toUpperCase();
        String entry = data.getProperty("promo." + code);
        String result;
        if (entry == null) {
            result = "INVALID";
        } else {
            String[] fields = entry.split(",");
            String usedKey = request.optString("appId") + ":" + request.optString("channelId") + ":" + code;
            int uses = promoUses.getOrDefault(code, Integer.parseInt(fields[1]));
            if (LocalDate.now().isAfter(LocalDate.parse(fields[0]))) {
                result = "PROMO_OVER";
            } else if (usedPromoCodes.contains(usedKey)) {
                result = "ALREADY_USED";
            } else if (uses >= Integer.parseInt(fields[2])) {
                result = "MAX_USES_REACHED";
            } else {
                result = "VALID";
                if ("use".equals(request.optString("action"))) {
                    usedPromoCodes.add(usedKey);
                    promoUses.put(code, uses + 1);
                }
            }
        }
        return new JSONObject().put("result", result);
    }

    private JSONObject words(JSONObject request) throws JSONException {
        String text = request.optString("word").toLowerCase();
        boolean valid = true;
        for (String banned : list("words.banned")) {
            valid &= !text.contains(banned);
        }
        return new JSONObject().put("valid", valid);
    }

    private JSONObject update(JSONObject request) throws JSONException {
        String entry = data.getProperty("update." + request.optString("appId"));
        if (entry == null) {
            throw new Refusal(404, "unknown app");
        }
        String[] fields = entry.split(",");
        return new JSONObject().put("versionCode", Integer.parseInt(fields[0])).put("versionName", fields[1]).put("downloadUrl", fields[2]);
    }

    private List<String> list(String key) {
        return Arrays.asList(data.getProperty(key, "").split(","));
    }

    private interface JsonHandler {
        JSONObject handle(JSONObject request) throws JSONException;
    }

    private static class Refusal extends RuntimeException {
        private final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static HttpHandler json(final JsonHandler handler) {
        return exchange -> {
            int status = 200;
            JSONObject answer;
            try {
                answer = handler.handle(new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            } catch (JSONException e) {
                status = 400;
                answer = error(e.getMessage());
            } catch (Refusal refusal) {
                status = refusal.status;
                answer = error(refusal.getMessage());
            }
            send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        };
    }

    private static JSONObject error(String message) {
        return new JSONObject(Collections.singletonMap("error", message));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
