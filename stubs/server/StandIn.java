/*
 * What the stand-in servers (stubs/server/*) share: their seed data from the classpath, listening on this
 * machine, reading a request's body and sending an answer, and a call from one of them to another.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BiFunction;

public final class StandIn {

    private StandIn() {
    }

    /** a data file on the classpath, as text */
    public static String text(String resource) {
        try (InputStream in = StandIn.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("seed " + resource + " not on the classpath");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** a seed data file on the classpath, read as its type */
    public static <T> T seed(String resource, Class<T> type) {
        return new Gson().fromJson(text(resource), type);
    }

    /** an HTTP server on 127.0.0.1:port (0: any free port), started, with the handler for the context */
    public static HttpServer listen(int port, String context, HttpHandler handler) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext(context, handler);
            http.start();
            return http;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** a handler for POSTs of JSON under the context: answer(path below the context, body), 404 when it is null */
    public static HttpHandler jsonPosts(String context, BiFunction<String, String, JsonObject> answer) {
        return exchange -> {
            try {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    return;
                }
                JsonObject json = answer.apply(exchange.getRequestURI().getPath().substring(context.length()), body(exchange));
                if (json == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                send(exchange, 200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        };
    }

    public static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        return body.toString(StandardCharsets.UTF_8);
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** a POST to another stand-in on this machine (a merchant's server placing an order): its JSON answer, or null */
    public static JsonObject post(String url, String type, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
