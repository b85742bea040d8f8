/*
 * Stand-in for the app's HTTP API (app.net.ApiService, com.midero.chat.utils.ApiClient), which
 * can't be had here. It is not the real server: it listens on loopback, keeps its state in memory
 * and answers the endpoints the app calls from what it is sent. The app reaches it through the
 * system property chat.api.url (see app.net.ApiClientFactory).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpApiServer {

    /** The newest Android version code the server knows of; the app asks for it at start. */
    public volatile int androidVersion = 1;

    /** Each user's balance, as the balance endpoint reports it. */
    public final Map<String, String> balances = new ConcurrentHashMap<>();

    /** The backups recorded for each user, as cloudinformation lists them. */
    private final Map<String, List<String>> backups = new ConcurrentHashMap<>();

    private final HttpServer server;

    private HttpApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/getappversion", this::appVersion);
        server.createContext("/api/getbalance/", this::balance);
        server.createContext("/api/cloudinformation", this::cloudInformation);
        server.start();
    }

    public static HttpApiServer start(int port) throws IOException {
        return new HttpApiServer(port);
    }

    /** The base URL to give the app as chat.api.url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void appVersion(HttpExchange exchange) throws IOException {
        String reply = "{\"data\":{\"message\":[{\"name\":\"android_version\",\"value\":" + androidVersion + "}]}}";
        send(exchange, 200, reply);
    }

    /** GET getbalance/+NUMBER?...: the user's balance, 0 until one is set. */
    private void balance(HttpExchange exchange) throws IOException {
        String number = exchange.getRequestURI().getPath().substring("/api/getbalance/".length());
        send(exchange, 200, "{\"data\":{\"message\":[{\"balance\":\"" + balances.getOrDefault(number, "0") + "\"}]}}");
    }

    /** POST records a backup of the user (form fields); GET lists the user's backups. */
    private void cloudInformation(HttpExchange exchange) throws IOException {
        boolean post = "POST".equals(exchange.getRequestMethod());
        Map<String, String> fields = form(post ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery());
        List<String> list = backups.computeIfAbsent(fields.get("username"), k -> new ArrayList<>());
        if (post) {
            list.add("{\"id\":" + (list.size() + 1) + ",\"cloudtype\":\"" + fields.get("cloudtype") + "\",\"emailaddress\":\""
                    + fields.get("emailaddress") + "\",\"identifier\":\"" + fields.get("identifier") + "\",\"creationdate\":\""
                    + new java.sql.Timestamp(System.currentTimeMillis()) + "\"}");
        }
        send(exchange, 200, "{\"count\":" + list.size() + ",\"data\":[" + String.join(",", list) + "]}");
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        if (args.length > 1) {
            api.androidVersion = Integer.parseInt(args[1]);
        }
        System.out.println("HTTP API stand-in listening at " + api.baseUrl());
    }
}
