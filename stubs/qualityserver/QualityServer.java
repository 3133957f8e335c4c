/*
 * STAND-IN for the press shop's quality server and its sign-in, which are not to be had here.
 * It serves the calls of the app's ApiService from a small data file (quality-data.json): login
 * checks the users and hands out a session; every other call needs a known session in the
 * "SessionId" header, else HTTP 401 "Invalid Session. Please try to login again."; a posted entry
 * is checked against the data, appended to the entries file as one JSON line and printed.
 */
package qualityserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QualityServer {
    static final String INVALID_SESSION = "Invalid Session. Please try to login again.";

    private final JsonObject data;
    private final Path entriesFile;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public QualityServer(Path dataFile, Path entriesFile, int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        this.entriesFile = entriesFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        if (path.equals("/api/Login")) {
            Map<String, String> form = form(body);
            for (JsonElement user : data.getAsJsonArray("users")) {
                JsonObject u = user.getAsJsonObject();
                if (u.get("UserCode").getAsString().equals(form.get("UserCode"))
                        && u.get("Password").getAsString().equals(form.get("Password"))) {
                    String session = UUID.randomUUID().toString();
                    sessions.add(session);
                    JsonObject answer = message("Login Successful");
                    answer.addProperty("SessionId", session);
                    reply(exchange, 200, answer);
                    return;
                }
            }
            // 403, not 401: a JVM's HttpURLConnection cannot read the body of a 401 answer to a POST.
            reply(exchange, 403, message("Invalid User Code or Password."));
        } else if (!sessions.contains(exchange.getRequestHeaders().getFirst("SessionId"))) {
            reply(exchange, 401, message(INVALID_SESSION));
        } else if (path.equals("/api/GetShift")) {
            reply(exchange, 200, data.get("shifts"));
        } else if (path.equals("/api/GetSafetyStoreList")) {
            reply(exchange, 200, data.get("locations"));
        } else if (path.equals("/api/GetRejectionReasons")) {
            reply(exchange, 200, data.get("reasons"));
        } else if (path.equals("/api/GetPartDeatils")) {
            JsonElement parts = data.getAsJsonObject("parts").get(form(exchange.getRequestURI().getRawQuery()).get("StoreCode"));
            reply(exchange, 200, parts == null ? new JsonArray() : parts);
        } else if (path.equals("/api/QualityStatusEntry")) {
            JsonObject entry = JsonParser.parseString(body).getAsJsonObject();
            String fault = check(entry);
            if (fault != null) {
                reply(exchange, 400, message(fault));
                return;
            }
            String line = new Gson().toJson(entry);
            synchronized (this) {
                Files.write(entriesFile, (line + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            System.out.println("Quality status entry kept: " + line);
            reply(exchange, 200, message("Quality Status Entry Saved Successfully."));
        } else {
            reply(exchange, 404, message("No such call: " + path));
        }
    }

    /** Says what is wrong with a posted entry, or null when it names a known shift, location, item and reasons. */
    private String check(JsonObject entry) {
        if (!has(data.getAsJsonArray("shifts"), "ShiftNo", entry.get("ShiftNo"))) {
            return "Unknown shift: " + entry.get("ShiftNo");
        }
        JsonElement store = entry.get("StoreCode");
        if (!has(data.getAsJsonArray("locations"), "StoreCode", store)) {
            return "Unknown location: " + store;
        }
        if (!has(data.getAsJsonObject("parts").getAsJsonArray(store.getAsString()), "ItemCode", entry.get("ItemCode"))) {
            return "Unknown item for location " + store.getAsString() + ": " + entry.get("ItemCode");
        }
        JsonArray rejections = entry.has("Rejections") ? entry.getAsJsonArray("Rejections") : new JsonArray();
        for (JsonElement rejection : rejections) {
            JsonElement reason = rejection.getAsJsonObject().get("ReasonCode");
            if (!has(data.getAsJsonArray("reasons"), "ReasonCode", reason)) {
                return "Unknown rejection reason: " + reason;
            }
        }
        return null;
    }

    private static boolean has(JsonArray rows, String field, JsonElement value) {
        if (rows == null || value == null) {
            return false;
        }
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get(field).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Message", text);
        return answer;
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return values;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
