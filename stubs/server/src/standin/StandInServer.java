/*
 * Stand-in for the web services that the app reads (the daily API, the novel API, the book
 * sites), which cannot be reached here. One small HTTP server answers for every host that the
 * app names; each answer is computed from the request and from data.json beside this folder.
 * The host names reach it through a hosts file given to the JVM (-Djdk.net.hosts.file), and the
 * daily API through -Dreader.api.host. HTTPS answers with the certificate that build/android.sh
 * makes (target/standin/server.p12), which the JVM trusts through javax.net.ssl.trustStore.
 * Each area of the app registers its paths in its own *Routes class.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** One answer: the request's method, host, path, query and body give the reply. */
    interface Route {
        Object answer(Request request) throws IOException;
    }

    /** What a route sees of a request. */
    static class Request {
        String method;
        String host;
        String path;
        Map<String, String> query = new HashMap<>();
        JsonObject body;
        /** The body as text, e.g. a posted form. */
        String text;
    }

    /** A reply other than JSON: a status and a text body. */
    static class Reply {
        final int status;
        final String contentType;
        final String text;
        /** Headers besides Content-Type, e.g. a redirect's Location. */
        final Map<String, String> headers = new LinkedHashMap<>();

        /** A binary body (an image) in place of the text, or null. */
        final byte[] bytes;

        Reply(int status, String contentType, String text) {
            this.status = status;
            this.contentType = contentType;
            this.text = text;
            this.bytes = null;
        }

        Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.text = null;
            this.bytes = bytes;
        }
    }

    private final JsonObject data;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private HttpServer http;
    private HttpsServer https;

    /**
     * data.json and every data-*.json beside it, merged: arrays under one name are joined,
     * objects merged (also an array's objects of the same "id", e.g. the parts of one source
     * config that different files give).
     */
    public StandInServer(Path dir) throws IOException {
        data = new JsonObject();
        List<Path> files;
        try (Stream<Path> list = Files.list(dir)) {
            // data.json first, so that its books keep their place ahead of those the area files add.
            files = list.filter(f -> f.getFileName().toString().matches("data(-.+)?\\.json"))
                    .sorted(Comparator.comparing((Path f) -> !f.getFileName().toString().equals("data.json")).thenComparing(Path::toString))
                    .collect(Collectors.toList());
        }
        for (Path file : files) {
            merge(data, JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject());
        }
        JsonObject config = data.getAsJsonObject("config");
        route("/daily/api/httpparserules", r -> keyed(r, config.get("parseRules")));
        route("/daily/api/getadinterstitialtime", r -> keyed(r, FanwenListRoutes.adConfig(config)));
        route("/daily/api/getsourceconfig", r -> keyed(r, sourceConfig()));
        route("/daily/api/gettipsandwarning", r -> keyed(r, config.get("tips")));
        route("/daily/api/uploadfeedback", this::uploadFeedback);
        route("/standin/feedback", r -> feedbackReceived());
        AccountRoutes.register(this);
        FanwenListRoutes.register(this);
        BiquRoutes.register(this);
        SourceRoutes.register(this);
        ReaderRoutes.register(this);
        CityRoutes.register(this);
        SearchRoutes.register(this);
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    JsonObject same = sameId(old.getAsJsonArray(), item);
                    if (same != null) {
                        merge(same, item.getAsJsonObject());
                    } else {
                        old.getAsJsonArray().add(item);
                    }
                }
            } else if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
    }

    /** The object of the array with the same "id" as item, if item is an object with an id. */
    private static JsonObject sameId(JsonArray array, JsonElement item) {
        if (!item.isJsonObject() || !item.getAsJsonObject().has("id")) {
            return null;
        }
        for (JsonElement e : array) {
            if (e.isJsonObject() && item.getAsJsonObject().get("id").equals(e.getAsJsonObject().get("id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The data file at stubs/server/data.json, from the project's folder. */
    public static StandInServer fromProject() throws IOException {
        return new StandInServer(Paths.get(System.getProperty("standin.dir", "stubs/server")));
    }

    /** A route of every host. */
    public void route(String path, Route route) {
        routes.put("*" + path, route);
    }

    /** A route of one host only. */
    public void route(String host, String path, Route route) {
        routes.put(host + path, route);
    }

    public JsonObject data() {
        return data;
    }

    /** Feedback received, oldest first. */
    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public void start(int httpPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** HTTPS with the keystore given by -Dstandin.keystore (PKCS12, password "changeit"). */
    public void startHttps(int httpsPort) throws IOException {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("standin.keystore", "target/standin/server.p12")))) {
                keys.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(context));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        String host = exchange.getRequestHeaders().getFirst("Host");
        request.host = host == null ? "" : host.replaceAll(":\\d+$", "");
        request.path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                request.query.put(decode(name), decode(value));
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            request.text = text;
            if (text.startsWith("{")) {
                request.body = JsonParser.parseString(text).getAsJsonObject();
            }
        }
        Reply reply;
        try {
            Route route = find(request.host, request.path);
            Object answer = route == null ? null : route.answer(request);
            if (answer == null) {
                reply = new Reply(404, "text/plain; charset=utf-8", "not found: " + request.path);
            } else if (answer instanceof Reply) {
                reply = (Reply) answer;
            } else {
                reply = new Reply(200, "application/json; charset=utf-8", new Gson().toJson(answer));
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        byte[] bytes = reply.bytes != null ? reply.bytes : reply.text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The host's own routes first, then those of every host. A route's path may end in "/*": it
     * then answers every path below it.
     */
    private Route find(String host, String path) {
        for (String key : new String[]{host + path, "*" + path}) {
            if (routes.containsKey(key)) {
                return routes.get(key);
            }
        }
        for (String prefix : new String[]{host, "*"}) {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                String p = e.getKey();
                if (p.endsWith("/*") && p.startsWith(prefix + "/") && (prefix + path).startsWith(p.substring(0, p.length() - 1))) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The daily API answers only requests that carry the app's key. */
    static Object keyed(Request r, Object answer) {
        String key = r.body != null && r.body.has("key") ? r.body.get("key").getAsString() : r.query.get("appkey");
        if (key == null || key.isEmpty()) {
            return new Reply(403, "text/plain; charset=utf-8", "no app key");
        }
        return answer;
    }

    private JsonObject sourceConfig() {
        JsonObject list = new JsonObject();
        list.add("sourceConfigs", data.getAsJsonObject("config").getAsJsonArray("sourceConfigs"));
        return list;
    }

    private Object uploadFeedback(Request r) {
        if (r.body == null || !r.body.has("content")) {
            return new Reply(400, "text/plain; charset=utf-8", "no feedback");
        }
        Object checked = keyed(r, r.body);
        if (checked instanceof Reply) {
            return checked;
        }
        synchronized (this) {
            feedback.add(r.body);
        }
        return new Reply(200, "text/plain; charset=utf-8", "");
    }

    private synchronized JsonArray feedbackReceived() {
        JsonArray array = new JsonArray();
        for (JsonElement e : feedback) {
            array.add(e);
        }
        return array;
    }

    /** Runs the server until the process ends: java standin.StandInServer [httpPort [httpsPort]]. */
    public static void main(String[] args) throws IOException {
        StandInServer server = fromProject();
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        server.start(port);
        server.startHttps(args.length > 1 ? Integer.parseInt(args[1]) : 443);
        System.out.println("stand-in server on 127.0.0.1:" + port);
    }
}
