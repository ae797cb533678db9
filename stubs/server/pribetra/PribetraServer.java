/*
 * Stand-in for the Pribetra (Heepay-style, "HY_WX_APK") pay server that com.pribetra.plugin's
 * PribetraPayActivity posts to, and that a merchant's server places its bills with (/Bill). It is billing: it never
 * takes money, and a bill ends unpaid (pay_result 0) unless a test has called setAcceptPayments(true). Each answer
 * comes from an in-memory store of bills, seeded from /server/pribetra/seed.json, and the request.
 */
package server.pribetra;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StandIn;

public final class PribetraServer {

    static final String CONTEXT = "/pribetra";

    static final class Bill {
        String token_id, agent_id, agent_bill_id, pay_type, pay_amt;
        boolean paid;
    }

    static final class Seed {
        List<Bill> bills = new ArrayList<>();
    }

    private final Map<String, Bill> bills = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private boolean acceptPayments = false;
    private HttpServer http;

    public static PribetraServer start(int port) {
        PribetraServer server = new PribetraServer();
        for (Bill bill : StandIn.seed("/server/pribetra/seed.json", Seed.class).bills) {
            server.bills.put(bill.token_id, bill);
        }
        server.http = StandIn.listen(port, CONTEXT, server::serve);
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Tests only: whether a pay request is taken (the bill becomes paid) instead of ending unpaid. */
    public synchronized void setAcceptPayments(boolean accept) {
        acceptPayments = accept;
    }

    public static void main(String[] args) {
        PribetraServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8096);
        System.out.println("Pribetra stand-in pay server at " + server.baseUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
            if (!"POST".equals(exchange.getRequestMethod()) || !path.equals("/Pay") && !path.equals("/Bill")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, String> p = form(StandIn.body(exchange));
            JsonObject answer = path.equals("/Bill") ? bill(p) : pay(p);
            StandIn.send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** a merchant's bill: agent_id, agent_bill_id, pay_type, pay_amt; its token_id, which the plugin pays with */
    synchronized JsonObject bill(Map<String, String> p) {
        JsonObject answer = new JsonObject();
        Bill bill = new Bill();
        bill.agent_id = p.getOrDefault("agent_id", "");
        bill.agent_bill_id = p.getOrDefault("agent_bill_id", "");
        bill.pay_type = p.getOrDefault("pay_type", "");
        bill.pay_amt = p.getOrDefault("pay_amt", "");
        if (bill.agent_id.isEmpty() || bill.agent_bill_id.isEmpty() || !bill.pay_amt.matches("\\d+(\\.\\d{1,2})?")) {
            answer.addProperty("ret_code", "E103");
            answer.addProperty("ret_msg", "账单信息有误");
            return answer;
        }
        byte[] token = new byte[12];
        random.nextBytes(token);
        bill.token_id = String.format("%024x", new BigInteger(1, token));
        bills.put(bill.token_id, bill);
        answer.addProperty("ret_code", "0000");
        answer.addProperty("token_id", bill.token_id);
        return answer;
    }

    /** the plugin's pay request: token_id, agent_id, agent_bill_id, pay_type, device_id */
    synchronized JsonObject pay(Map<String, String> p) {
        JsonObject answer = new JsonObject();
        Bill bill = bills.get(p.getOrDefault("token_id", ""));
        if (bill == null) {
            answer.addProperty("ret_code", "E101");
            answer.addProperty("ret_msg", "订单不存在");
        } else if (!bill.agent_id.equals(p.get("agent_id")) || !bill.agent_bill_id.equals(p.get("agent_bill_id"))
                || !bill.pay_type.equals(p.get("pay_type"))) {
            answer.addProperty("ret_code", "E102");
            answer.addProperty("ret_msg", "订单信息不符");
        } else {
            if (acceptPayments) {
                bill.paid = true;
            }
            answer.addProperty("ret_code", "0000");
            answer.addProperty("ret_msg", bill.paid ? "支付成功" : "订单未支付");
            answer.addProperty("pay_result", bill.paid ? "1" : "0");
        }
        System.out.println("[PribetraServer] /Pay " + p.get("token_id") + " -> " + answer.get("ret_code") + " " + answer.get("ret_msg").getAsString());
        return answer;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
