/*
 * Stand-in for the sticker SDK's API server and its image host (com.zenrovio.mojitokcore), which
 * can't be had here. It is not the real server: it listens on loopback, keeps a small catalogue of
 * sticker packs in memory and answers the endpoints the SDK calls from what it is sent. The token
 * issue (the SDK's licence check of the application id and token) is always refused, as a licence
 * server's stand-in does; the other endpoints take any unexpired user access token. Images are
 * plain solid PNGs, listed under the webp specs the app asks for at addresses of the SDK's image
 * host. The SDK reaches it through the system properties sticker.api.url and sticker.image.url.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StickerApiServer {

    /** A pack of the catalogue: its stickers and the emotion word and emoji each sticker carries. */
    public static class Pack {
        final String id, name;
        final boolean free;
        final Map<String, String[]> stickers = new LinkedHashMap<>();

        Pack(String id, String name, boolean free) {
            this.id = id;
            this.name = name;
            this.free = free;
        }

        Pack sticker(String id, String word, String emoji) {
            stickers.put(id, new String[]{word, emoji});
            return this;
        }
    }

    private final List<Pack> packs = Arrays.asList(
            new Pack("pack1", "Happy Cats", true).sticker("cat1", "happy", "\uD83D\uDE00").sticker("cat2", "love", "\u2764\uFE0F").sticker("cat3", "cat", "\uD83D\uDC31"),
            new Pack("pack2", "Sad Dogs", false).sticker("dog1", "sad", "\uD83D\uDE22").sticker("dog2", "dog", "\uD83D\uDC36").sticker("dog3", "happy", "\uD83D\uDE00"));

    /** The packs the user owns: the free ones, and those of a validated purchase. */
    public final Set<String> owned = ConcurrentHashMap.newKeySet();

    private final HttpServer server;
    private final Gson gson = new Gson();

    private StickerApiServer(int port) throws IOException {
        for (Pack pack : packs) {
            if (pack.free) owned.add(pack.id);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/auth-tokens/", this::authTokens);
        server.createContext("/stickers/trending", e -> content(e, stickers(null, null)));
        server.createContext("/tag2stickers/", this::tag2Stickers);
        server.createContext("/tags/keyword", e -> content(e, words()));
        server.createContext("/me/inventory", this::inventory);
        server.createContext("/c/a", this::analytics);
        server.createContext("/payment/", this::validate);
        server.createContext("/img/", this::image);
        server.start();
    }

    public static StickerApiServer start(int port) throws IOException {
        return new StickerApiServer(port);
    }

    /** The address to give the SDK as sticker.api.url and sticker.image.url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The licence check: no application id and token are known here, so every issue is refused. */
    private void authTokens(HttpExchange exchange) throws IOException {
        send(exchange, 401, "{\"meta\":{\"code\":\"4001\"}}", "application/json");
    }

    private void tag2Stickers(HttpExchange exchange) throws IOException {
        boolean emoji = exchange.getRequestURI().getPath().endsWith("/emoji");
        List<Object> tags = new ArrayList<>();
        for (String word : words()) {
            Map<String, Object> tag = new LinkedHashMap<>();
            List<Object> stickers = stickers(word, null);
            String tagEmoji = emojiOf(word);
            tag.put("tag", emoji ? tagEmoji : word);
            tag.put("tagEmoji", tagEmoji);
            tag.put("stickers", stickers);
            tags.add(tag);
        }
        content(exchange, tags);
    }

    private void inventory(HttpExchange exchange) throws IOException {
        Map<String, Object> inventory = new LinkedHashMap<>();
        List<Object> owns = new ArrayList<>();
        for (Pack pack : packs) {
            if (owned.contains(pack.id)) owns.add(pack(pack));
        }
        inventory.put("plStickerPacks", owns);
        inventory.put("ownerships", new ArrayList<>());
        content(exchange, inventory);
    }

    /** Analytics: answered with the sticker ids of the events sent (a JSON body, or a JSON string of it). */
    private void analytics(HttpExchange exchange) throws IOException {
        if (user(exchange)) {
            JsonElement body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (body.isJsonPrimitive()) body = JsonParser.parseString(body.getAsString());
            List<String> ids = new ArrayList<>();
            for (JsonElement event : body.getAsJsonObject().getAsJsonArray("e")) {
                for (JsonElement id : event.getAsJsonObject().getAsJsonArray("r")) ids.add(id.getAsString());
            }
            send(exchange, 201, gson.toJson(ids), "application/json");
        }
    }

    /** No purchase can be made through the billing stand-in, so no purchase token is known: 400. */
    private void validate(HttpExchange exchange) throws IOException {
        if (user(exchange)) {
            send(exchange, 400, "{\"data\":{\"success\":false,\"message\":\"unknown purchase\"},\"meta\":{\"code\":\"8001\"}}", "application/json");
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/img/".length());
        BufferedImage image = new BufferedImage(180, 180, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.6f, 0.9f)));
        g.fillRect(0, 0, 180, 180);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png.toByteArray());
        }
    }

    private List<String> words() {
        List<String> words = new ArrayList<>();
        for (Pack pack : packs) {
            for (String[] tag : pack.stickers.values()) {
                if (!words.contains(tag[0])) words.add(tag[0]);
            }
        }
        return words;
    }

    private String emojiOf(String word) {
        for (Pack pack : packs) {
            for (String[] tag : pack.stickers.values()) {
                if (tag[0].equals(word)) return tag[1];
            }
        }
        return "";
    }

    /** The stickers tagged with the word (all when null) of the pack (all when null). */
    private List<Object> stickers(String word, Pack only) {
        List<Object> list = new ArrayList<>();
        for (Pack pack : packs) {
            if (only != null && pack != only) continue;
            for (Map.Entry<String, String[]> sticker : pack.stickers.entrySet()) {
                if (word != null && !word.equals(sticker.getValue()[0])) continue;
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("id", sticker.getKey());
                s.put("images", images(sticker.getKey()));
                s.put("stickerPackId", pack.id);
                list.add(s);
            }
        }
        return list;
    }

    private List<Object> images(String id) {
        List<Object> images = new ArrayList<>();
        for (String spec : new String[]{"w180", "w180_lte", "w250"}) {
            Map<String, String> image = new LinkedHashMap<>();
            image.put("spec", spec);
            image.put("url", "https://sdk.imagehost.example/img/" + id + ".png");
            image.put("fmt", "webp");
            images.add(image);
        }
        return images;
    }

    private Map<String, Object> pack(Pack pack) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", pack.id);
        p.put("name", Arrays.asList(Map.of("language", "en", "content", pack.name)));
        p.put("description", new ArrayList<>());
        p.put("thumbnails", images(pack.id));
        p.put("product", Map.of("productType", "STICKER_PACK", "priceType", pack.free ? "FREE" : "TIER_2"));
        p.put("stickers", stickers(null, pack));
        return p;
    }

    /** A user call: answered when its access token has not expired, else 401. */
    private boolean user(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("Zenrovio-User-Access-Token");
        try {
            String payload = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
            JsonObject claims = JsonParser.parseString(payload).getAsJsonObject();
            if (claims.get("exp").getAsLong() * 1000 > System.currentTimeMillis()) {
                return true;
            }
        } catch (RuntimeException e) {
            // not a readable token
        }
        send(exchange, 401, "{\"meta\":{\"code\":\"4001\"}}", "application/json");
        return false;
    }

    private void content(HttpExchange exchange, Object data) throws IOException {
        if (user(exchange)) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("data", data);
            body.put("meta", Map.of("code", "0000"));
            send(exchange, 200, gson.toJson(body), "application/json");
        }
    }

    private static void send(HttpExchange exchange, int code, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StickerApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8460);
        System.out.println("Sticker API stand-in listening at " + api.baseUrl());
    }
}
