/*
 * Stand-in for Google Drive (the Drive v3 REST API that com.google.api.services.drive.Drive
 * calls), which can't be had here. It is not Google's server: it listens on loopback, keeps the
 * files in memory and answers from what it is sent. The app reaches it through the system property
 * google.drive.url (the Drive client's root URL, by default Google's own). Each file belongs to the
 * account whose token (Authorization: Bearer, the account name, see the GoogleAuthUtil stand-in)
 * created it, and only that account lists and reads it. What it answers:
 *   POST drive/v3/files               create: the metadata (name, mimeType) -> the file
 *   GET  drive/v3/files               list the account's files -> {"files": [...]}
 *   GET  drive/v3/files/ID?alt=media  the content, or the byte range asked (206, Content-Range)
 *   PATCH upload/drive/v3/files/ID?uploadType=resumable  starts an upload: Location to PUT to
 *   PUT  that Location                one chunk (Content-Range bytes a-b/total or a-b/*): 308 with
 *                                     the Range kept until the last, then 200 and the file
 * A method the client can't send comes as POST with X-HTTP-Method-Override. Bodies may be gzip.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class DriveServer {

    private static class DriveFile {
        final String id, owner;
        String name = "", mimeType = "";
        final ByteArrayOutputStream content = new ByteArrayOutputStream();

        DriveFile(String id, String owner) {
            this.id = id;
            this.owner = owner;
        }

        String json() {
            JsonObject file = new JsonObject();
            file.addProperty("kind", "drive#file");
            file.addProperty("id", id);
            file.addProperty("name", name);
            file.addProperty("mimeType", mimeType);
            return file.toString();
        }
    }

    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+|\\*)");

    private final Map<String, DriveFile> files = new LinkedHashMap<>();
    private final HttpServer server;
    private int nextId = 1;

    private DriveServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static DriveServer start(int port) throws IOException {
        return new DriveServer(port);
    }

    /** The root URL to give the app as google.drive.url. */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The names of the account's files, oldest first. */
    public synchronized List<String> names(String owner) {
        List<String> names = new ArrayList<>();
        for (DriveFile file : files.values()) {
            if (file.owner.equals(owner)) {
                names.add(file.name);
            }
        }
        return names;
    }

    /** The content of the account's file of that name, or null. */
    public synchronized byte[] content(String owner, String name) {
        for (DriveFile file : files.values()) {
            if (file.owner.equals(owner) && file.name.equals(name)) {
                return file.content.toByteArray();
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String owner = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        String method = override != null ? override : exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getRawQuery());
        byte[] body = body(exchange);
        if (owner == null) {
            send(exchange, 401, "{\"error\":{\"code\":401,\"message\":\"no token\"}}");
        } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
            DriveFile file = new DriveFile(String.valueOf(nextId++), owner);
            JsonObject metadata = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            file.name = metadata.has("name") ? metadata.get("name").getAsString() : "";
            file.mimeType = metadata.has("mimeType") ? metadata.get("mimeType").getAsString() : "";
            files.put(file.id, file);
            send(exchange, 200, file.json());
        } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
            List<String> list = new ArrayList<>();
            for (DriveFile file : files.values()) {
                if (file.owner.equals(owner)) {
                    list.add(file.json());
                }
            }
            send(exchange, 200, "{\"kind\":\"drive#fileList\",\"files\":[" + String.join(",", list) + "]}");
        } else if (path.startsWith("/drive/v3/files/") && method.equals("GET")) {
            DriveFile file = find(path.substring("/drive/v3/files/".length()), owner);
            if (file == null) {
                send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"File not found\"}}");
            } else if (!query.contains("alt=media")) {
                send(exchange, 200, file.json());
            } else {
                download(exchange, file.content.toByteArray());
            }
        } else if (path.startsWith("/upload/drive/v3/files/")) {
            DriveFile file = find(path.substring("/upload/drive/v3/files/".length()), owner);
            if (file == null) {
                send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"File not found\"}}");
            } else if (!query.contains("upload_id=")) {
                file.content.reset();
                exchange.getResponseHeaders().set("Location", rootUrl() + path.substring(1) + "?" + query + "&upload_id=" + file.id);
                send(exchange, 200, "");
            } else {
                chunk(exchange, file, body);
            }
        } else {
            send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"" + method + " " + path + "\"}}");
        }
    }

    private DriveFile find(String id, String owner) {
        DriveFile file = files.get(id);
        return file != null && file.owner.equals(owner) ? file : null;
    }

    private void chunk(HttpExchange exchange, DriveFile file, byte[] body) throws IOException {
        String range = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Range"));
        String total = range.substring(range.lastIndexOf('/') + 1);
        Matcher m = RANGE.matcher(range);
        if (m.matches()) {
            int start = Integer.parseInt(m.group(1));
            byte[] kept = file.content.toByteArray();
            file.content.reset();
            file.content.write(kept, 0, Math.min(start, kept.length));
            file.content.write(body);
        }
        if (!total.equals("*") && file.content.size() == Long.parseLong(total)) {
            send(exchange, 200, file.json());
        } else {
            if (file.content.size() > 0) {
                exchange.getResponseHeaders().set("Range", "bytes=0-" + (file.content.size() - 1));
            }
            exchange.sendResponseHeaders(308, -1);
            exchange.close();
        }
    }

    private void download(HttpExchange exchange, byte[] content) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int start = 0, end = content.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            start = Integer.parseInt(bounds[0]);
            if (!bounds[1].isEmpty()) {
                end = Math.min(end, Integer.parseInt(bounds[1]));
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
        }
        int length = Math.max(0, end - start + 1);
        exchange.sendResponseHeaders(range != null ? 206 : 200, length == 0 ? -1 : length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content, start, length);
        }
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        if (raw.length > 0 && "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(raw))) {
                return in.readAllBytes();
            }
        }
        return raw;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
