/*
 * Stand-in for the HTTP-DNS service that com.telvatia.torsavel.httpdns.NetworkRequestUsingHttpDNS asks
 * (GET /d?host=<name> -> {"host":"<name>","ips":["<IPv4>",...]}). It answers with the IPv4 addresses the
 * name has on this machine (its own resolver, e.g. localhost -> 127.0.0.1); a name that does not
 * resolve gets an empty "ips" list.
 */
package server.httpdns;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import server.StandIn;

public final class HttpDnsServer {

    static final String PATH = "/d";

    private HttpServer http;

    public static HttpDnsServer start(int port) {
        HttpDnsServer server = new HttpDnsServer();
        server.http = StandIn.listen(port, PATH, server::serve);
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        HttpDnsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8053);
        System.out.println("HTTP-DNS stand-in at " + server.baseUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String host = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("host=")) {
                    host = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
                }
            }
            if (!"GET".equals(exchange.getRequestMethod()) || host == null || host.isEmpty()) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            JsonArray ips = new JsonArray();
            try {
                for (InetAddress address : InetAddress.getAllByName(host)) {
                    if (address instanceof Inet4Address) {
                        ips.add(address.getHostAddress());
                    }
                }
            } catch (UnknownHostException e) {
                // unresolved: empty list
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("host", host);
            answer.add("ips", ips);
            System.out.println("[HttpDnsServer] " + host + " -> " + ips);
            StandIn.send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }
}
