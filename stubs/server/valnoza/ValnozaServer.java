/*
 * Stand-in for the Valnoza (JHF / 聚合富) pay server, the .jsp endpoints of com.valnoza.sdk.net.NetConnection.
 * It is billing: it never takes money. Card pay and bank-card pay end unpaid, orders stay in state "0",
 * unless a test has called setAcceptPayments(true). Answers are computed from an in-memory store, seeded
 * from /server/valnoza/seed.json, and the request (form POST, JSON answer read by the SDK's Netable).
 *
 * Signatures, as the SDK makes them: md5 (32 lower-case hex) of "k1=v1&k2=v2..." followed directly by a key.
 * The merchant's order (the 15 keys of ValnoZaInterface.startPayment) is signed over merid..custom with the
 * merchant's key (signOrder); every later request is signed with the md5key that the order check hands out.
 */
package server.valnoza;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import server.StandIn;

public final class ValnozaServer {

    static final String CONTEXT = "/service";
    /** the order fields the merchant signs, in this order */
    static final String[] ORDER_FIELDS = {"merid", "mername", "policyid", "merorderid", "paymoney", "productname",
            "productdesc", "userid", "username", "email", "phone", "extra", "custom"};
    static final Map<String, String> CHANNEL_NAMES = Map.of("100002", "银行卡", "100003", "充值卡", "100004", "游戏点卡",
            "100005", "微信支付", "100006", "支付宝", "100022", "聚合富扫码");

    // ---- the store ----

    static final class Merchant {
        String merid, mername, key, md5key, deskey, appid, mchId;
        List<String> channels = new ArrayList<>();
    }

    static final class GameCard {
        String stockname, bizclass;
        List<Integer> quotavalues = new ArrayList<>();
    }

    static final class Bank {
        String bankname;
        Map<String, String> bins = new HashMap<>(); // BIN prefix -> DEBIT / CREDIT
    }

    static final class Seed {
        List<Merchant> merchants = new ArrayList<>();
        List<Integer> phoneCardMoney = new ArrayList<>();
        List<GameCard> gameCards = new ArrayList<>();
        List<Bank> banks = new ArrayList<>();
    }

    static final class Order {
        Merchant merchant;
        Map<String, String> fields; // the signed order, with its md5
        BigDecimal money;
        String orderid;
        String state = "0"; // 0 未支付, 4 已支付
        String smsCode, smsPhone;
    }

    private final Seed seed;
    private final Map<String, Order> orders = new HashMap<>(); // by orderid
    private final SecureRandom random = new SecureRandom();
    private boolean acceptPayments = false;
    private int sequence = 0;
    private HttpServer http;

    private ValnozaServer(Seed seed) {
        this.seed = seed;
    }

    public static ValnozaServer start(int port) {
        ValnozaServer server = new ValnozaServer(StandIn.seed("/server/valnoza/seed.json", Seed.class));
        server.http = StandIn.listen(port, CONTEXT, server::serve);
        return server;
    }

    /** NetConnection.WEB_IP is this plus "/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Tests only: whether a verified card or bank-card payment is taken (state 4) instead of ending unpaid. */
    public synchronized void setAcceptPayments(boolean accept) {
        acceptPayments = accept;
    }

    /** The merchant signature of an order, as the merchant's backend makes it for the app. */
    public String signOrder(Map<String, String> order) {
        Merchant merchant = merchant(order.get("merid"));
        return merchant == null ? "" : md5(join(order, ORDER_FIELDS) + merchant.key);
    }

    /** The SMS code last sent for a platform order (the server also prints it). */
    public synchronized String smsCode(String orderid) {
        Order order = orders.get(orderid);
        return order == null ? null : order.smsCode;
    }

    public static void main(String[] args) {
        ValnozaServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8092);
        System.out.println("Valnoza stand-in server at " + server.baseUrl() + "/");
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
            byte[] out;
            String type;
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/qr/")) {
                out = qrImage(path);
                type = "image/png";
            } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/protocol/")) {
                out = protocolPage(path).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=UTF-8";
            } else if ("POST".equals(exchange.getRequestMethod())) {
                String body = StandIn.body(exchange);
                JsonObject answer = answer(path, form(body));
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=UTF-8";
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            StandIn.send(exchange, 200, type, out);
        } finally {
            exchange.close();
        }
    }

    synchronized JsonObject answer(String path, Map<String, String> p) {
        JsonObject answer;
        switch (path) {
            case "/app/orderDataCheck.jsp": answer = orderCheck(p); break;
            case "/app/phoneCardMoney.jsp": answer = phoneCardMoney(p); break;
            case "/app/gameCardType.jsp": answer = gameCardType(p); break;
            case "/app/orderPayment.jsp": answer = cardPayment(p); break;
            case "/app/paymentOrders.jsp": answer = channelOrder(p, "100002"); break;
            case "/app/scanCodeOrders.jsp": answer = channelOrder(p, "100022"); break;
            case "/app/thirdPartyPayOrders.jsp": answer = channelOrder(p, "5".equals(p.get("cardtype")) ? "100005" : "100006"); break;
            case "/app/debitphonecode.jsp": answer = bankSms(p, "DEBIT"); break;
            case "/app/creditphonecode.jsp": answer = bankSms(p, "CREDIT"); break;
            case "/app/confirmsubmit.jsp": answer = bankConfirm(p); break;
            case "/app/serviceProtocol.jsp": answer = serviceProtocol(p); break;
            case "/app/queryOrderState.jsp": answer = orderState(p); break;
            default: return null;
        }
        System.out.println("[ValnozaServer] " + path + " -> " + answer.get("code").getAsString() + " " + answer.get("message").getAsString());
        return answer;
    }

    // ---- the steps ----

    /** orderDataCheck: the merchant, its signature and the amount; answers the order with the open channels. */
    private JsonObject orderCheck(Map<String, String> p) {
        Merchant merchant = merchant(p.get("merid"));
        if (merchant == null) {
            return reply("1001", "商户不存在");
        }
        if (!md5(join(p, ORDER_FIELDS) + merchant.key).equals(p.get("md5"))) {
            return reply("1002", "订单签名错误");
        }
        BigDecimal money = money(p.get("paymoney"));
        if (money == null) {
            return reply("1003", "支付金额有误");
        }
        String merorderid = p.getOrDefault("merorderid", "");
        if (merorderid.isEmpty()) {
            return reply("1003", "商户订单号不能为空");
        }
        Order order = null;
        for (Order o : orders.values()) {
            if (o.merchant == merchant && o.fields.get("merorderid").equals(merorderid)) {
                order = o;
            }
        }
        if (order != null && "4".equals(order.state)) {
            return reply("1005", "订单已支付");
        }
        if (order != null && order.money.compareTo(money) != 0) {
            return reply("1003", "商户订单号重复，金额不一致");
        }
        if (order == null) {
            order = new Order();
            order.merchant = merchant;
            order.money = money;
            order.orderid = String.format("VZ%s%06d", merchant.merid, ++sequence);
            orders.put(order.orderid, order);
        }
        order.fields = p;
        JsonObject a = ok("订单验证通过", order);
        JsonObject merinfo = new JsonObject();
        for (String f : ORDER_FIELDS) {
            merinfo.addProperty(f, p.getOrDefault(f, ""));
        }
        merinfo.addProperty("md5", p.get("md5"));
        a.add("merinfo", merinfo);
        a.addProperty("merid", merchant.merid);
        a.addProperty("md5key", merchant.md5key);
        a.addProperty("deskey", merchant.deskey);
        a.addProperty("appid", merchant.appid);
        JsonArray channels = new JsonArray();
        for (String c : merchant.channels) {
            JsonObject channel = new JsonObject();
            channel.addProperty("paychannel", c);
            channels.add(channel);
        }
        a.add("paychannelinfo", channels);
        return a;
    }

    /** phoneCardMoney: the phone-card face values that cover the amount */
    private JsonObject phoneCardMoney(Map<String, String> p) {
        Order order = byMerchantMoney(p);
        if (order == null) {
            return reply("1004", "订单不存在或签名错误");
        }
        if (!order.merchant.channels.contains("100003")) {
            return reply("1006", "商户未开通充值卡支付");
        }
        JsonArray values = new JsonArray();
        for (int v : seed.phoneCardMoney) {
            if (order.money.compareTo(BigDecimal.valueOf(v)) <= 0) {
                values.add(String.valueOf(v));
            }
        }
        JsonObject a = ok("查询成功", order);
        a.add("phonecardmoney", values);
        return a;
    }

    /** gameCardType: the game cards and face values that cover the amount, grouped by card */
    private JsonObject gameCardType(Map<String, String> p) {
        Order order = byMerchantMoney(p);
        if (order == null) {
            return reply("1004", "订单不存在或签名错误");
        }
        if (!order.merchant.channels.contains("100004")) {
            return reply("1006", "商户未开通游戏点卡支付");
        }
        JsonArray types = new JsonArray();
        for (GameCard card : seed.gameCards) {
            for (int v : card.quotavalues) {
                if (order.money.compareTo(BigDecimal.valueOf(v)) <= 0) {
                    JsonObject t = new JsonObject();
                    t.addProperty("stockname", card.stockname);
                    t.addProperty("bizclass", card.bizclass);
                    t.addProperty("quotavalue", String.valueOf(v));
                    types.add(t);
                }
            }
        }
        JsonObject a = ok("查询成功", order);
        a.add("gamecardtype", types);
        return a;
    }

    /** orderPayment: a phone or game card (number and password DES-encrypted with deskey) */
    private JsonObject cardPayment(Map<String, String> p) {
        Order order = signedOrder(p);
        if (order == null) {
            return reply("1004", "订单不存在或签名错误");
        }
        if ("4".equals(order.state)) {
            return reply("1005", "订单已支付");
        }
        String channel = p.getOrDefault("card", "");
        if (!order.merchant.channels.contains(channel) || !(channel.equals("100003") || channel.equals("100004"))) {
            return reply("1006", "商户未开通该卡支付");
        }
        String cardid = desDecrypt(p.get("cardid"), order.merchant.deskey);
        String password = desDecrypt(p.get("cardpassword"), order.merchant.deskey);
        if (cardid == null || password == null || cardid.isEmpty() || password.isEmpty()) {
            return reply("2004", "卡号或密码有误");
        }
        BigDecimal cardMoney = money(p.get("cardmoney"));
        if (cardMoney == null || cardMoney.compareTo(order.money) < 0) {
            return reply("2003", "卡面额不足以支付订单");
        }
        return settle(order, "充值卡支付未完成，订单未支付");
    }

    /** paymentOrders / scanCodeOrders / thirdPartyPayOrders: an order for one channel */
    private JsonObject channelOrder(Map<String, String> p, String channel) {
        Order order = signedOrder(p);
        if (order == null) {
            return reply("1004", "订单不存在或签名错误");
        }
        if ("4".equals(order.state)) {
            return reply("1005", "订单已支付");
        }
        if (!order.merchant.channels.contains(channel)) {
            return reply("1006", "商户未开通" + CHANNEL_NAMES.get(channel));
        }
        JsonObject a = ok("下单成功", order);
        if (channel.equals("100022")) {
            // 扫码: message 是二维码图片地址
            a.addProperty("message", baseUrl() + "/qr/" + order.orderid + "-" + p.get("cardtype") + ".png");
        } else if (channel.equals("100006")) {
            a.addProperty("mchId", order.merchant.mchId);
            a.addProperty("alipayorderinfo", "partner=\"" + order.merchant.mchId + "\"&out_trade_no=\"" + order.orderid
                    + "\"&subject=\"" + order.fields.get("productname") + "\"&total_fee=\"" + order.money.toPlainString()
                    + "\"&notify_url=\"" + baseUrl() + "/app/notify.jsp\"");
        } else if (channel.equals("100005")) {
            a.addProperty("merid", order.merchant.mchId);
            JsonObject wx = new JsonObject();
            wx.addProperty("token_id", randomHex(16));
            a.add("wechatpayorderinfo", wx);
        }
        return a;
    }

    /** debitphonecode / creditphonecode: checks the card and sends the SMS code */
    private JsonObject bankSms(Map<String, String> p, String cardType) {
        Order order = orders.get(p.getOrDefault("orderid", ""));
        boolean credit = cardType.equals("CREDIT");
        String[] signed = credit
                ? new String[]{"merid", "cardno", "validthru", "cvv2", "owner", "certno", "bankphone", "orderid", "paymoney", "productname", "productdesc"}
                : new String[]{"merid", "cardno", "owner", "certno", "bankphone", "orderid", "paymoney", "productname", "productdesc"};
        if (order == null || !md5(join(p, signed) + order.merchant.md5key).equals(p.get("md5"))) {
            return reply("1004", "订单不存在或签名错误");
        }
        if ("4".equals(order.state)) {
            return reply("1005", "订单已支付");
        }
        String cardno = p.getOrDefault("cardno", "");
        Bank bank = null;
        for (Bank b : seed.banks) {
            for (Map.Entry<String, String> bin : b.bins.entrySet()) {
                if (cardno.startsWith(bin.getKey()) && bin.getValue().equals(cardType)) {
                    bank = b;
                }
            }
        }
        if (bank == null) {
            return reply("2001", credit ? "不支持该信用卡" : "不支持该储蓄卡");
        }
        if (!p.getOrDefault("bankphone", "").matches("1[0-9]{10}")) {
            return reply("2001", "银行预留手机号有误");
        }
        if (credit && !p.getOrDefault("validthru", "").matches("(0[1-9]|1[0-2])[0-9]{2}")) {
            return reply("2001", "信用卡有效期有误");
        }
        order.smsCode = String.format("%06d", random.nextInt(1000000));
        order.smsPhone = p.get("bankphone");
        System.out.println("[ValnozaServer] 短信验证码 " + order.smsCode + " 发往 " + order.smsPhone + " (订单 " + order.orderid + ")");
        JsonObject a = ok("验证码已发送", order);
        a.addProperty("bankname", bank.bankname);
        return a;
    }

    /** confirmsubmit: the SMS code; the bank then does not debit (billing) */
    private JsonObject bankConfirm(Map<String, String> p) {
        Order order = orders.get(p.getOrDefault("orderid", ""));
        if (order == null || !md5(join(p, "merid", "orderid", "checkcode") + order.merchant.md5key).equals(p.get("md5"))) {
            return reply("1004", "订单不存在或签名错误");
        }
        if ("4".equals(order.state)) {
            return reply("1005", "订单已支付");
        }
        if (order.smsCode == null) {
            return reply("2002", "请先获取验证码");
        }
        if (!order.smsCode.equals(p.get("checkcode"))) {
            return reply("2002", "验证码错误");
        }
        return settle(order, "银行扣款未成功，订单未支付");
    }

    private JsonObject serviceProtocol(Map<String, String> p) {
        Merchant merchant = merchant(p.get("merid"));
        if (merchant == null || !md5(join(p, "merid", "paychannel", "protocol") + merchant.md5key).equals(p.get("md5"))) {
            return reply("1002", "签名错误");
        }
        JsonObject a = reply("0000", "查询成功");
        a.addProperty("url", baseUrl() + "/protocol/" + p.get("paychannel") + "-" + p.get("protocol") + ".html");
        return a;
    }

    /** queryOrderState: "0" unpaid, "4" paid */
    private JsonObject orderState(Map<String, String> p) {
        Order order = orders.get(p.getOrDefault("orderid", ""));
        if (order == null || !order.fields.get("merorderid").equals(p.get("merorderid"))
                || !md5(join(p, "merid", "merorderid", "orderid") + order.merchant.md5key).equals(p.get("md5"))) {
            return reply("1004", "订单不存在或签名错误");
        }
        JsonObject a = ok("4".equals(order.state) ? "已支付" : "未支付", order);
        a.addProperty("state", order.state);
        return a;
    }

    // ---- helpers ----

    private JsonObject settle(Order order, String unpaid) {
        if (!acceptPayments) {
            return reply("3000", unpaid);
        }
        order.state = "4";
        return ok("支付成功", order);
    }

    private Merchant merchant(String merid) {
        for (Merchant m : seed.merchants) {
            if (m.merid.equals(merid)) {
                return m;
            }
        }
        return null;
    }

    /** the order whose merchant fields and signature the request repeats */
    private Order signedOrder(Map<String, String> p) {
        for (Order o : orders.values()) {
            if (o.merchant.merid.equals(p.get("merid")) && o.fields.get("merorderid").equals(p.get("merorderid"))) {
                return md5(join(p, ORDER_FIELDS) + o.merchant.key).equals(p.get("md5")) ? o : null;
            }
        }
        return null;
    }

    /** phoneCardMoney/gameCardType send merid, paymoney and md5(merid=&paymoney= + md5key) only: an unpaid order of that merchant and amount */
    private Order byMerchantMoney(Map<String, String> p) {
        Order found = null;
        BigDecimal money = money(p.get("paymoney"));
        for (Order o : orders.values()) {
            if (o.merchant.merid.equals(p.get("merid")) && money != null && o.money.compareTo(money) == 0 && !"4".equals(o.state)
                    && md5(join(p, "merid", "paymoney") + o.merchant.md5key).equals(p.get("md5"))) {
                found = o;
            }
        }
        return found;
    }

    private JsonObject ok(String message, Order order) {
        JsonObject a = reply("0000", message);
        a.addProperty("orderid", order.orderid);
        a.addProperty("paymoney", order.fields.get("paymoney"));
        return a;
    }

    private static JsonObject reply(String code, String message) {
        JsonObject a = new JsonObject();
        a.addProperty("code", code);
        a.addProperty("message", message);
        return a;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static String join(Map<String, String> p, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(p.getOrDefault(k, ""));
        }
        return sb.toString();
    }

    private static BigDecimal money(String s) {
        try {
            BigDecimal m = new BigDecimal(s);
            return m.signum() > 0 && m.scale() <= 2 ? m : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String desDecrypt(String base64, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private String protocolPage(String path) {
        String name = path.substring("/protocol/".length()).replace(".html", "");
        String[] parts = name.split("-");
        String title = parts.length > 1 && "1".equals(parts[1]) ? "支付协议" : "帮助中心";
        return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
                + CHANNEL_NAMES.getOrDefault(parts[0], "支付") + "：付款前请核对商品名称和金额。</p></body></html>";
    }

    /** a 21x21-module image drawn from the order id's digest (a stand-in for a QR code, 8 px a module) */
    private static byte[] qrImage(String path) {
        byte[] bits = md5(path).getBytes(StandardCharsets.US_ASCII);
        int modules = 21, scale = 8, size = modules * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < size; x++) {
                int i = (y / scale) * modules + x / scale;
                raw.write(((bits[i % bits.length] >> (i % 7)) & 1) == 1 ? 0 : 255);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 0x0d, 0x0a, 0x1a, 0x0a});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
