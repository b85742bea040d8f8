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
import java.nio.charset.StandardCharsets;

public class HttpApiServer {

    /** The newest Android version code the server knows of; the app asks for it at start. */
    public volatile int androidVersion = 1;

    private final HttpServer server;

    private HttpApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/getappversion", this::appVersion);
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
