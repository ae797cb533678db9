/*
 * Stand-in for WeChat's sign-in side (a sign-in service: not rebuilt, only what the app's WeChat login needs).
 * The WeChat client on the phone (the SDK stand-in, WXAPIFactory) asks it for an authorization code when its user
 * agrees to sign in to an app (GET /connect/authorize?appid&account); the app exchanges that code, once, for the
 * user's openid (GET /sns/oauth2/access_token?appid&secret&code&grant_type=authorization_code). An openid is the
 * same for one account in one app, made from both. The apps it knows (appid, secret) come from
 * /server/wechat/seed.json.
 */
package server.wechat;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StandIn;

public final class WeChatServer {

    static final String CONTEXT = "/wechat";

    static final class App {
        String appid, secret;
    }

    static final class Seed {
        List<App> apps = new ArrayList<>();
    }

    private final Map<String, String> secrets = new HashMap<>();
    /** the codes not exchanged yet: code -> {appid, account} */
    private final Map<String, String[]> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    public static WeChatServer start(int port) {
        WeChatServer server = new WeChatServer();
        for (App app : StandIn.seed("/server/wechat/seed.json", Seed.class).apps) {
            server.secrets.put(app.appid, app.secret);
        }
        server.http = StandIn.listen(port, CONTEXT, server::serve);
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        WeChatServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8097);
        System.out.println("WeChat sign-in stand-in at " + server.baseUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> q = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
            JsonObject answer = path.equals("/connect/authorize") ? authorize(q)
                    : path.equals("/sns/oauth2/access_token") ? accessToken(q) : null;
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            StandIn.send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** the phone's WeChat user agrees to sign in to the app: a code for it */
    synchronized JsonObject authorize(Map<String, String> q) {
        String account = q.getOrDefault("account", "");
        if (!secrets.containsKey(q.get("appid")) || account.isEmpty()) {
            return error(40013, "invalid appid");
        }
        String code = token(16);
        codes.put(code, new String[] { q.get("appid"), account });
        System.out.println("[WeChatServer] code for " + account + " in " + q.get("appid"));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }

    /** the app's exchange of a code, once, for the user's openid */
    synchronized JsonObject accessToken(Map<String, String> q) {
        String appid = q.getOrDefault("appid", "");
        if (!secrets.containsKey(appid) || !secrets.get(appid).equals(q.get("secret"))) {
            return error(40125, "invalid appsecret");
        }
        String[] signedIn = codes.remove(q.getOrDefault("code", ""));
        if (signedIn == null || !signedIn[0].equals(appid) || !"authorization_code".equals(q.get("grant_type"))) {
            return error(40029, "invalid code");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token(32));
        answer.addProperty("expires_in", 7200);
        answer.addProperty("openid", openid(appid, signedIn[1]));
        answer.addProperty("scope", "snsapi_userinfo");
        return answer;
    }

    static String openid(String appid, String account) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((appid + "/" + account).getBytes(StandardCharsets.UTF_8));
            return "o" + Base64.getUrlEncoder().withoutPadding().encodeToString(digest).substring(0, 27);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static JsonObject error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", code);
        answer.addProperty("errmsg", msg);
        return answer;
    }
}
