/*
 * Stand-in for the FenteNix pay server (the backend of com.fentenix's SDKMain and HttpReqTask).
 * It is billing: it never takes money, and an order stays unpaid unless a test calls setPaid.
 * It answers what the SDK sends (JSON POSTed to <base>/<command>; the answer is JSON with RetCode
 * and ErrMsg at the top): the merchant server's order, begSession, the order query and the account calls (setAccountInfo,
 * paypwdCheck, bindingAccount, unbindingAccount, accountBindList), each computed from an in-memory
 * store, seeded from /server/fentenix/seed.json, and the request.
 */
package server.fentenix;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import server.StandIn;

public final class FenteNixServer {

    static final String CONTEXT = "/fentenix";
    /** the AES key that the SDK's AesKeyCryptor encrypts pay passwords with */
    static final byte[] PWD_KEY = "FenteNixPwdKey16".getBytes(StandardCharsets.UTF_8);

    // ---- the store ----

    static final class App {
        String AppID, AppName, AppKey, NotifyUrl;
    }

    static final class CardBind {
        String BindID;
        int PayType;
    }

    static final class User {
        String userID, token, LoginName, UserType, PayPwd;
        long Balance;
        int NoPwdLimit, PwdType;
        List<CardBind> CardBind = new ArrayList<>();
    }

    static final class Order {
        String TransID, AppID, AppUserID, WaresName;
        int FeeID, Price;
        boolean paid;
    }

    static final class Binding {
        int AccountID;
        String userID, openID;
    }

    static final class Seed {
        String cfgVersion, adInfo;
        Map<String, String> clientCfg = new HashMap<>();
        List<String> params = new ArrayList<>();
        List<String> activities = new ArrayList<>();
        JsonObject viewInfo = new JsonObject();
        List<App> apps = new ArrayList<>();
        JsonArray payTypes = new JsonArray();
        JsonArray rechrTypes = new JsonArray();
        List<User> users = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
    }

    private final Seed seed;
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    /** the order each token last entered the cashier with */
    private final Map<String, Order> sessions = new HashMap<>();
    private final List<Binding> bindings = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    private HttpServer http;

    private FenteNixServer(Seed seed) {
        this.seed = seed;
        for (Order order : seed.orders) {
            orders.put(order.TransID, order);
        }
        for (User user : seed.users) {
            usersByToken.put(user.token, user);
        }
    }

    public static FenteNixServer start(int port) {
        FenteNixServer server = new FenteNixServer(StandIn.seed("/server/fentenix/seed.json", Seed.class));
        server.http = StandIn.listen(port, CONTEXT, StandIn.jsonPosts(CONTEXT, server::answer));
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

    /** Tests only: the channel's money arrived for this order. */
    public synchronized void setPaid(String transId) {
        orders.get(transId).paid = true;
    }

    public synchronized boolean isPaid(String transId) {
        return orders.get(transId).paid;
    }

    public static void main(String[] args) {
        FenteNixServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
        System.out.println("FenteNix stand-in pay server at " + server.baseUrl());
    }

    synchronized JsonObject answer(String command, String body) {
        JsonObject answer;
        try {
            JsonObject p = JsonParser.parseString(body).getAsJsonObject();
            switch (command) {
                case "/order": answer = order(p); break;
                case "/begSession": answer = begSession(p); break;
                case "/query": answer = query(p); break;
                case "/setAccountInfo": answer = setAccountInfo(p); break;
                case "/paypwdCheck": answer = paypwdCheck(p); break;
                case "/bindingAccount": answer = bindingAccount(p); break;
                case "/unbindingAccount": answer = unbindingAccount(p); break;
                case "/accountBindList": answer = accountBindList(p); break;
                default: return null;
            }
        } catch (RuntimeException e) {
            answer = fail(1001, "请求格式有误");
        }
        System.out.println("[FenteNixServer] " + command + " -> " + answer.get("RetCode") + " " + answer.get("ErrMsg").getAsString());
        return answer;
    }

    // ---- the commands ----

    /** a merchant's server places an order (AppID, AppUserID, WaresName, Price in fen, CpOrderID): its TransID */
    private JsonObject order(JsonObject p) {
        Order order = new Order();
        order.AppID = str(p, "AppID");
        order.AppUserID = str(p, "AppUserID");
        order.WaresName = str(p, "WaresName");
        order.FeeID = 1;
        order.Price = p.get("Price").getAsInt();
        if (seed.apps.stream().noneMatch(app -> app.AppID.equals(order.AppID)) || order.Price <= 0) {
            return fail(1003, "订单信息有误");
        }
        order.TransID = String.format("3201%s%06d", str(p, "CpOrderID").replaceAll("\\D", ""), nextId++);
        orders.put(order.TransID, order);
        JsonObject answer = ok();
        answer.addProperty("TransID", order.TransID);
        return answer;
    }

    private JsonObject begSession(JsonObject p) {
        Order order = orders.get(str(p, "TransID"));
        if (order == null) {
            return fail(1004, "订单不存在");
        }
        if (order.paid) {
            return fail(1005, "订单已支付");
        }
        User user = usersByToken.get(str(p, "TokenID"));
        if (user == null || !user.userID.equals(str(p, "UserID"))) {
            user = guest();
        }
        sessions.put(user.token, order);
        JsonObject answer = ok();
        answer.add("OrderInfo", orderInfo(order));
        answer.add("AccountInfo", accountInfo(user));
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("userID", user.userID);
        userInfo.addProperty("token", user.token);
        answer.add("userInfo", userInfo);
        JsonObject open = new JsonObject();
        open.addProperty("ID", order.AppUserID);
        answer.add("Open", open);
        answer.add("viewInfo", seed.viewInfo);
        answer.addProperty("adInfo", seed.adInfo);
        answer.add("ParamList", new Gson().toJsonTree(seed.params));
        if (!seed.cfgVersion.equals(str(p, "CfgVersion"))) {
            answer.add("clientCfg", new Gson().toJsonTree(seed.clientCfg));
        }
        answer.add("RechrTypeList", seed.rechrTypes);
        answer.add("ActivityList", new Gson().toJsonTree(seed.activities));
        return answer;
    }

    private JsonObject query(JsonObject p) {
        Order order = orders.get(str(p, "TransID"));
        if (order == null) {
            return fail(1004, "订单不存在");
        }
        if (!order.paid) {
            return fail(6900, "订单未支付");
        }
        App app = app(order.AppID);
        JsonObject answer = ok();
        answer.add("OrderInfo", orderInfo(order));
        User user = usersByToken.get(str(p, "TokenID"));
        if (user != null) {
            answer.add("AccountInfo", accountInfo(user));
            JsonArray resources = new JsonArray();
            JsonObject balance = new JsonObject();
            balance.addProperty("Balance", user.Balance);
            resources.add(balance);
            answer.add("ResrcList", resources);
        }
        answer.add("ViewSchema", seed.viewInfo);
        answer.addProperty("AppRespSign", md5("transid=" + order.TransID + "&appid=" + order.AppID
                + "&money=" + order.Price + "&result=0&key=" + app.AppKey));
        JsonArray notify = new JsonArray();
        JsonObject url = new JsonObject();
        url.addProperty("notifyUrl", app.NotifyUrl);
        notify.add(url);
        answer.add("NotifyUrl", notify);
        return answer;
    }

    private JsonObject setAccountInfo(JsonObject p) {
        User user = usersByToken.get(str(p, "TokenID"));
        if (user == null) {
            return fail(1010, "登录已失效，请重新进入收银台");
        }
        String oldPwd = decrypt(str(p, "OldPwd"));
        if (p.has("NoPwdLimit")) {
            if (user.PayPwd == null || !user.PayPwd.equals(oldPwd)) {
                return fail(6301, "支付密码错误");
            }
            int limit = p.get("NoPwdLimit").getAsInt();
            if (limit < 0) {
                return fail(6303, "免密额度有误");
            }
            user.NoPwdLimit = limit;
            return ok();
        }
        String newPwd = decrypt(str(p, "NewPwd"));
        if (newPwd == null || !newPwd.matches("[0-9]{6}")) {
            return fail(6302, "支付密码须为6位数字");
        }
        if (user.PayPwd != null && !user.PayPwd.equals(oldPwd)) {
            return fail(6301, "原支付密码错误");
        }
        user.PayPwd = newPwd;
        user.PwdType = p.has("PwdType") ? p.get("PwdType").getAsInt() : 0;
        return ok();
    }

    private JsonObject paypwdCheck(JsonObject p) {
        User user = usersByToken.get(str(p, "TokenID"));
        if (user == null) {
            return fail(1010, "登录已失效，请重新进入收银台");
        }
        if (user.PayPwd == null) {
            return fail(6300, "尚未设置支付密码");
        }
        if (!user.PayPwd.equals(decrypt(str(p, "PayPwd")))) {
            return fail(6301, "支付密码错误");
        }
        return ok();
    }

    private JsonObject bindingAccount(JsonObject p) {
        User user = usersByToken.get(str(p, "TokenID"));
        Order order = user == null ? null : sessions.get(user.token);
        if (order == null) {
            return fail(1010, "登录已失效，请重新进入收银台");
        }
        for (Binding binding : bindings) {
            if (binding.userID.equals(user.userID) && binding.openID.equals(order.AppUserID)) {
                return fail(6402, "账户已绑定");
            }
        }
        Binding binding = new Binding();
        binding.AccountID = nextId++;
        binding.userID = user.userID;
        binding.openID = order.AppUserID;
        bindings.add(binding);
        JsonObject answer = ok();
        answer.addProperty("AccountID", binding.AccountID);
        return answer;
    }

    private JsonObject unbindingAccount(JsonObject p) {
        User user = usersByToken.get(str(p, "TokenID"));
        if (user == null) {
            return fail(1010, "登录已失效，请重新进入收银台");
        }
        int accountId = p.has("AccountID") ? p.get("AccountID").getAsInt() : 0;
        for (Binding binding : bindings) {
            if (binding.AccountID == accountId && binding.userID.equals(user.userID)) {
                bindings.remove(binding);
                return ok();
            }
        }
        return fail(6401, "绑定关系不存在");
    }

    private JsonObject accountBindList(JsonObject p) {
        User user = usersByToken.get(str(p, "TokenID"));
        Order order = user == null ? null : sessions.get(user.token);
        if (order == null) {
            return fail(1010, "登录已失效，请重新进入收银台");
        }
        JsonObject answer = ok();
        JsonObject open = new JsonObject();
        open.addProperty("ID", order.AppUserID);
        answer.add("Open", open);
        JsonArray list = new JsonArray();
        for (Binding binding : bindings) {
            if (binding.openID.equals(order.AppUserID)) {
                JsonObject info = new JsonObject();
                info.addProperty("AccountID", binding.AccountID);
                info.addProperty("UserID", binding.userID);
                list.add(info);
            }
        }
        answer.add("OpenInfo", list);
        return answer;
    }

    // ---- helpers ----

    private User guest() {
        User user = new User();
        user.userID = "G" + (100000 + nextId++);
        byte[] token = new byte[16];
        random.nextBytes(token);
        StringBuilder sb = new StringBuilder();
        for (byte b : token) {
            sb.append(String.format("%02x", b));
        }
        user.token = sb.toString();
        user.LoginName = "";
        user.UserType = "0";
        usersByToken.put(user.token, user);
        return user;
    }

    private App app(String appId) {
        for (App app : seed.apps) {
            if (app.AppID.equals(appId)) {
                return app;
            }
        }
        throw new IllegalStateException("order of unknown app " + appId);
    }

    private JsonObject orderInfo(Order order) {
        JsonObject info = new JsonObject();
        info.addProperty("TransID", order.TransID);
        info.addProperty("AppName", app(order.AppID).AppName);
        info.addProperty("WaresName", order.WaresName);
        JsonArray fees = new JsonArray();
        JsonObject fee = new JsonObject();
        fee.addProperty("FeeID", order.FeeID);
        fee.addProperty("Price", order.Price);
        fees.add(fee);
        info.add("FeeInfo", fees);
        info.add("PayTypeList", seed.payTypes);
        return info;
    }

    private JsonObject accountInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("LoginName", user.LoginName);
        info.addProperty("UserType", user.UserType);
        info.addProperty("Balance", user.Balance);
        info.addProperty("NoPwdLimit", user.NoPwdLimit);
        info.add("CardBind", new Gson().toJsonTree(user.CardBind));
        return info;
    }

    private static String decrypt(String pwd) {
        if (pwd.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PWD_KEY, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(pwd)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("RetCode", 0);
        answer.addProperty("ErrMsg", "");
        return answer;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("RetCode", code);
        answer.addProperty("ErrMsg", msg);
        return answer;
    }
}
