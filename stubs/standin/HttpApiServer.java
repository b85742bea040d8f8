/*
 * Stand-in for the app's HTTP API (app.net.ApiService, com.midero.chat.utils.ApiClient), which
 * can't be had here. It is not the real server: it listens on loopback, keeps its state in memory
 * and answers the endpoints the app calls from what it is sent. The app reaches it through the
 * system property chat.api.url (see app.net.ApiClientFactory).
 *
 * Money: each user's balance, packages and transactions are kept here. Balance transfers, package
 * subscriptions, vouchers and Google Play purchases change them; the web pages (voucher, top-up,
 * transaction history, call rates, shopping) are plain HTML. Users are named by their number with
 * "+"; the web pages get the user as Base64 of that number. A top-up page can take no payment here.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.android.billingclient.api.BillingClient;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class HttpApiServer {

    /** The newest Android version code the server knows of; the app asks for it at start. */
    public volatile int androidVersion = 1;

    /** Each user's balance, as the balance endpoint reports it. */
    public final Map<String, String> balances = new ConcurrentHashMap<>();

    /** Unused voucher codes and the credit each gives. */
    public final Map<String, String> vouchers = new ConcurrentHashMap<>();

    /** Call rates per minute by destination, and the shop's products with their prices: the web pages list them. */
    public final Map<String, String> rates = new LinkedHashMap<>();
    public final Map<String, String> products = new LinkedHashMap<>();

    /** The packages on offer (id, pkgname, cost, validity, maxminutes, creationdate), and those each user took. */
    private final List<Map<String, String>> packages = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> myPackages = new HashMap<>();

    /** Each user's credits and debits, newest last: "kind amount detail". */
    private final Map<String, List<String>> transactions = new HashMap<>();

    /** Google Play purchase tokens already credited. */
    private final Set<String> purchaseTokens = new HashSet<>();

    /** The backups recorded for each user, as cloudinformation lists them: newest first. */
    private final Map<String, List<String>> backups = new ConcurrentHashMap<>();

    private final HttpServer server;

    private HttpApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/getappversion", this::appVersion);
        server.createContext("/api/getbalance/", this::balance);
        server.createContext("/api/cloudinformation", this::cloudInformation);
        server.createContext("/api/balancetransfer", this::balanceTransfer);
        server.createContext("/api/getpackages", this::packages);
        server.createContext("/api/getmypackages", this::packages);
        server.createContext("/api/subscribepackage", this::subscribe);
        server.createContext("/api/verifygoogleplay", this::verifyGooglePlay);
        server.createContext("/api/voucherrecharge", this::voucher);
        server.createContext("/api/topup", this::topUp);
        server.createContext("/api/transactionhistory", this::history);
        server.createContext("/api/callrates", exchange -> page(exchange, "Call rates", list(rates)));
        server.createContext("/api/shopping", exchange -> page(exchange, "Shopping", list(products)));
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
            list.add(0, "{\"id\":" + (list.size() + 1) + ",\"cloudtype\":\"" + fields.get("cloudtype") + "\",\"emailaddress\":\""
                    + fields.get("emailaddress") + "\",\"identifier\":\"" + fields.get("identifier") + "\",\"creationdate\":\""
                    + new java.sql.Timestamp(System.currentTimeMillis()) + "\"}");
        }
        send(exchange, 200, "{\"count\":" + list.size() + ",\"data\":[" + String.join(",", list) + "]}");
    }

    /** Adds a package to the offer. */
    public synchronized void addPackage(String name, String cost, String validity, String maxMinutes) {
        packages.add(new LinkedHashMap<>(Map.of("id", String.valueOf(packages.size() + 1), "pkgname", name, "cost", cost,
                "validity", validity, "maxminutes", maxMinutes, "creationdate", java.time.LocalDate.now().toString())));
    }

    /** POST {username, password, tousername, credit}: moves the credit when the sender's balance covers it. */
    private synchronized void balanceTransfer(HttpExchange exchange) throws IOException {
        JsonObject request = json(exchange);
        String from = user(text(request, "username")), to = user(text(request, "tousername"));
        BigDecimal credit = amount(text(request, "credit"));
        String refusal = credit == null || credit.signum() <= 0 ? "Invalid amount"
                : to.length() < 2 || to.equals(from) ? "Invalid number"
                : balance(from).compareTo(credit) < 0 ? "Insufficient balance" : null;
        if (refusal == null) {
            credit(from, credit.negate(), "transfer to " + to);
            credit(to, credit, "transfer from " + from);
        }
        send(exchange, 200, "[" + reply(refusal, "Balance transfer success") + "]");
    }

    /** GET ?username=%2BNUMBER&...: the packages on offer (getpackages) or the user's own (getmypackages). */
    private synchronized void packages(HttpExchange exchange) throws IOException {
        boolean mine = exchange.getRequestURI().getPath().contains("getmypackages");
        List<Map<String, String>> list = mine ? myPackages.getOrDefault(user(form(exchange.getRequestURI().getRawQuery()).get("username")),
                new ArrayList<>()) : packages;
        send(exchange, 200, new Gson().toJson(Map.of("data", list)));
    }

    /** POST {username, password, packageid}: the package is paid from the user's balance. */
    private synchronized void subscribe(HttpExchange exchange) throws IOException {
        JsonObject request = json(exchange);
        String user = user(text(request, "username"));
        Map<String, String> offer = null;
        for (Map<String, String> p : packages) {
            if (p.get("id").equals(text(request, "packageid"))) {
                offer = p;
            }
        }
        String refusal = offer == null ? "No such package"
                : balance(user).compareTo(amount(offer.get("cost"))) < 0 ? "Insufficient balance" : null;
        if (refusal == null) {
            credit(user, amount(offer.get("cost")).negate(), "package " + offer.get("pkgname"));
            myPackages.computeIfAbsent(user, k -> new ArrayList<>()).add(offer);
        }
        send(exchange, 200, reply(refusal, "Package subscribed"));
    }

    /** POST {productid, token, amount, total_amount, service_fee_amount, username}: credits a purchase the Play Billing stand-in's store sold, once per token. */
    private synchronized void verifyGooglePlay(HttpExchange exchange) throws IOException {
        JsonObject request = json(exchange);
        String token = text(request, "token");
        BigDecimal credit = amount(text(request, "amount"));
        boolean fresh = credit != null && BillingClient.sold(token) && purchaseTokens.add(token);
        if (fresh) {
            credit(user(text(request, "username")), credit, "purchase " + text(request, "productid"));
        }
        send(exchange, 200, reply(fresh ? null : "Purchase not verified", "Topup Successful"));
    }

    /** GET ?user=BASE64: the voucher form; POST user, voucher: redeems an unused voucher. */
    private synchronized void voucher(HttpExchange exchange) throws IOException {
        Map<String, String> fields = fields(exchange);
        String user = webUser(fields.get("user"));
        String text = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            String value = vouchers.remove(String.valueOf(fields.get("voucher")).trim());
            if (value != null) {
                credit(user, amount(value), "voucher");
            }
            text = value == null ? "<p>Invalid voucher</p>" : "<p>Voucher accepted: " + value + "</p>";
        }
        page(exchange, "Voucher recharge", text + "<p>Balance: " + balance(user) + "</p>" + form("voucherrecharge", fields.get("user"),
                "<input name=\"voucher\">"));
    }

    /** GET ?user=BASE64[&amount=&sendmoney=]: the top-up form; POST: no payment can be taken here. */
    private void topUp(HttpExchange exchange) throws IOException {
        Map<String, String> fields = fields(exchange);
        String text = "POST".equals(exchange.getRequestMethod()) ? "<p>Payment unavailable: nothing was charged</p>" : "";
        page(exchange, "true".equals(fields.get("sendmoney")) ? "Send money" : "Top up", text + "<p>" + webUser(fields.get("user"))
                + "</p>" + form("topup", fields.get("user"), "<input name=\"amount\" value=\"" + fields.getOrDefault("amount", "") + "\">"));
    }

    /** GET ?user=BASE64: the user's transactions. */
    private synchronized void history(HttpExchange exchange) throws IOException {
        List<String> list = transactions.getOrDefault(webUser(fields(exchange).get("user")), new ArrayList<>());
        page(exchange, "Transactions", list.isEmpty() ? "<p>No transactions</p>" : "<ul><li>" + String.join("</li><li>", list) + "</li></ul>");
    }

    private BigDecimal balance(String user) {
        return new BigDecimal(balances.getOrDefault(user, "0"));
    }

    private void credit(String user, BigDecimal amount, String detail) {
        balances.put(user, balance(user).add(amount).toPlainString());
        transactions.computeIfAbsent(user, k -> new ArrayList<>()).add((amount.signum() < 0 ? "debit " : "credit ")
                + amount.abs().toPlainString() + " " + detail);
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A user as the stand-in keys them: "+" and the digits of the number. */
    private static String user(String number) {
        return "+" + String.valueOf(number).replaceAll("[^0-9]", "");
    }

    /** The user of a web page: Base64 of the number (standard or URL-safe, wrapped or not). */
    private static String webUser(String base64) {
        try {
            return user(new String(Base64.getDecoder().decode(String.valueOf(base64).trim().replace(' ', '+')
                    .replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return "+";
        }
    }

    private static String reply(String refusal, String success) {
        return new Gson().toJson(Map.of(refusal == null ? "data" : "error", Map.of("message", refusal == null ? success : refusal)));
    }

    private static JsonObject json(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A field of the request as text, "" when it is missing. */
    private static String text(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The query's fields, and on a POST the form's too. */
    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(exchange.getRequestURI().getRawQuery());
        fields.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        return fields;
    }

    private static String list(Map<String, String> items) {
        StringBuilder html = new StringBuilder("<ul>");
        synchronized (items) {
            items.forEach((name, value) -> html.append("<li>").append(name).append(": ").append(value).append("</li>"));
        }
        return html.append("</ul>").toString();
    }

    private static String form(String action, String user, String inputs) {
        return "<form method=\"post\" action=\"" + action + "\"><input type=\"hidden\" name=\"user\" value=\"" + user + "\">"
                + inputs + "<input type=\"submit\"></form>";
    }

    private static void page(HttpExchange exchange, String title, String body) throws IOException {
        byte[] bytes = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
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
