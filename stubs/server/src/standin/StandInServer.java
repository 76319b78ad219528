/*
 * Stand-in for the web services that the app reads (the daily API, the novel API, the book
 * sites), which cannot be reached here. One small HTTP server answers for every host that the
 * app names; each answer is computed from the request and from data.json beside this folder.
 * The host names reach it through a hosts file given to the JVM (-Djdk.net.hosts.file), and the
 * daily API through -Dreader.api.host.
 */
package standin;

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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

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
    }

    /** A reply other than JSON: a status and a text body. */
    static class Reply {
        final int status;
        final String contentType;
        final String text;

        Reply(int status, String contentType, String text) {
            this.status = status;
            this.contentType = contentType;
            this.text = text;
        }
    }

    private final JsonObject data;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private HttpServer http;

    public StandInServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject config = data.getAsJsonObject("config");
        route("/daily/api/httpparserules", r -> keyed(r, config.get("parseRules")));
        route("/daily/api/getadinterstitialtime", r -> keyed(r, config.get("adInterstitialTime")));
        route("/daily/api/getsourceconfig", r -> keyed(r, sourceConfig()));
        route("/daily/api/gettipsandwarning", r -> keyed(r, config.get("tips")));
        route("/daily/api/uploadfeedback", this::uploadFeedback);
        route("/standin/feedback", r -> feedbackReceived());
    }

    /** The data file at stubs/server/data.json, from the project's folder. */
    public static StandInServer fromProject() throws IOException {
        Path dir = Paths.get(System.getProperty("standin.dir", "stubs/server"));
        return new StandInServer(dir.resolve("data.json"));
    }

    public void route(String path, Route route) {
        routes.put(path, route);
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

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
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
            if (text.startsWith("{")) {
                request.body = JsonParser.parseString(text).getAsJsonObject();
            }
        }
        Reply reply;
        try {
            Route route = find(request.path);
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
        byte[] bytes = reply.text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A route's path may end in "/*": it then answers every path below it. */
    private Route find(String path) {
        Route exact = routes.get(path);
        if (exact != null) {
            return exact;
        }
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String p = e.getKey();
            if (p.endsWith("/*") && path.startsWith(p.substring(0, p.length() - 1))) {
                return e.getValue();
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

    /** Runs the server until the process ends: java standin.StandInServer [httpPort]. */
    public static void main(String[] args) throws IOException {
        StandInServer server = fromProject();
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        server.start(port);
        System.out.println("stand-in server on 127.0.0.1:" + port);
    }
}
