/*
 * Stand-in for the app's own backend: the "yungou" API that com.torsavel's MyHttp / MyHttpCache /
 * MyHttpProtocol post to (GlobalConfig.HTTP_HOST_PROJECT) and the "wx" web pages that GlobalConfig names
 * (GlobalConfig.HOST_WX). Every API call is a form POST to /yungou/<name>.do carrying appversion, appkey,
 * signa, ts (and uid + oauth_token when logged in); the answer is a flat JSON object: res_code, res_msg and
 * the payload at top level. Each answer is computed from an in-memory store, seeded from
 * /server/app/seed.json, and the request. Endpoints are listed in routes(): one method per path, or per
 * path and operation.
 */
package server.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import server.StandIn;

public final class AppServer {

    static final String API = "/yungou";
    static final String WX = "/wx";
    /** MyHttpCache.initParam: signa = UPPER(MD5(MD5(secret + ts) + appkey)); the secret is never sent */
    static final String APP_KEY = "APP_KEY_PLACEHOLDER";
    static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";
    /** UserLoginBindTelephoneAct: the third-party login "content" is AES/ECB/PKCS5 of {"openId","loginType"}, Base64 */
    static final String AES_KEY = "YOUR_AES_KEY";
    static final int PAGE_SIZE = 10;
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    // ---- the store ----

    static final class Address {
        String id, name, phone, province, city, area, detail, alipay, zfbName, agreeRecharge, rechargeSn;
    }

    static final class Bank {
        int id;
        String realName, bankName, bankSubName, cardNo, province, city, area, isDefault;
    }

    static final class ThirdParty {
        String loginType, openId;
    }

    static final class Level {
        int level;
        String levelName, icon, rechargeSales;
    }

    static final class User {
        String userId, mobilePhone, password, nickName, user_icon, degree, partnerFlag;
        int level, red_gift_cnt, score_cnt, sign_in_days;
        /** the day of the last sign-in, yyyy-MM-dd */
        String last_sign_in;
        BigDecimal account_remain_amount, goods_card_amount, commision_amount, tg_brokerage_sum;
        String deliver_address_default;
        List<Address> deliver_address_array = new ArrayList<>();
        List<Bank> deliver_bank_array = new ArrayList<>();
        List<ThirdParty> third_party = new ArrayList<>();
        /** the oauth_token of the user's session; one from an ended session is stale */
        transient String token;
    }

    static final class Category {
        String id, title, icon;
        /** the category of the fast-publish goods (fast_publish_cid.do) */
        boolean speed;
        List<Category> children = new ArrayList<>();
    }

    static final class Brand {
        String id, name;
    }

    static final class PriceArea {
        int price_area;
        String name;
    }

    /** one period (期) of a goods: stage is its number, sid its id, have the shares sold */
    static final class Period {
        String sid, start;
        int stage, have;
    }

    static final class Goods {
        String goods_id, goods_title, goods_sub_title, goods_class_id, brand_id;
        /** the value in yuan; a share costs goods_price_area, so a period has goods_money / goods_price_area shares */
        int goods_money, goods_price_area, goods_limit;
        boolean is_speed;
        List<String> images = new ArrayList<>();
        List<Period> periods = new ArrayList<>();

        int total() {
            return goods_money / goods_price_area;
        }

        /** the period on sale: the last one, while it is not full */
        Period current() {
            Period last = periods.isEmpty() ? null : periods.get(periods.size() - 1);
            return last != null && last.have < total() ? last : null;
        }
    }

    /** a banner / menu / ad: title, icon and url, or goods_id for a link to that goods' current period */
    static final class Link {
        String title, icon, url, goods_id;
    }

    static final class Notice {
        int id;
        String title, content, time;
    }

    static final class Version {
        int version_code;
        String version_name, title, message, url;
        boolean forced;
    }

    static final class StartPage {
        String image, link;
    }

    static final class Activity {
        int isOpen;
        String activityKey, activityUrl, activityImg;
    }

    static final class Share {
        String title, content;
    }

    static final class Page {
        String title, body;
    }

    static final class Seed {
        Version app_version;
        StartPage start_page;
        Activity activity;
        Share share;
        String earn_page;
        List<Level> levels = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Brand> brands = new ArrayList<>();
        List<PriceArea> price_areas = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Link> banners = new ArrayList<>();
        List<Link> home_menus = new ArrayList<>();
        List<Link> ads = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        Map<String, Page> pages = new HashMap<>();
    }

    /** who may call an endpoint: NONE ignores uid/oauth_token, OPTIONAL checks them when sent, USER needs them */
    enum Auth { NONE, OPTIONAL, USER }

    static final class Route {
        final Auth auth;
        final Function<Req, JsonObject> handler;

        Route(Auth auth, Function<Req, JsonObject> handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** a request's form fields; the logged-in user once uid/oauth_token are checked */
    static final class Req {
        final Map<String, List<String>> params;
        User user;

        Req(Map<String, List<String>> params) {
            this.params = params;
        }

        String get(String name) {
            List<String> values = params.get(name);
            return values == null ? "" : values.get(0);
        }

        /** the last value: initParam appends uid + oauth_token after the call's own fields (guess_like.do sends uid twice) */
        String last(String name) {
            List<String> values = params.get(name);
            return values == null ? "" : values.get(values.size() - 1);
        }

        int getInt(String name, int otherwise) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Map<String, Route> routes = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    Seed seed;
    HttpServer http;
    /** the partner, red packet and member module, whose red packets the cart pays with */
    ExtApi ext;

    public static AppServer start(int port) {
        AppServer server = new AppServer();
        server.http = StandIn.listen(port, API, server::serveApi);
        // the seed's links name the web pages as {wx}/...: this server's own
        server.seed = GSON.fromJson(StandIn.text("/server/app/seed.json").replace("{wx}", server.wxUrl()), Seed.class);
        server.routes();
        server.http.createContext(WX, server::serveWx);
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("App stand-in server at " + server.baseUrl() + " (web pages at " + server.wxUrl() + ")");
    }

    /** the web pages' address, by the host name the app uses (GlobalConfig.HOSTS) */
    String wxUrl() {
        return "http://localhost:" + port() + WX;
    }

    // ---- the endpoints ----

    void routes() {
        on("user_info.do#login", Auth.NONE, this::login);
        on("user_info.do#refresh", Auth.USER, this::refresh);
        on("homepage.do", Auth.OPTIONAL, this::homepage);
        on("home_menu_list.do", Auth.OPTIONAL, this::homeMenuList);
        on("notices.do", Auth.OPTIONAL, this::notices);
        on("image_link.do", Auth.OPTIONAL, this::imageLink);
        on("checkUpdate.do", Auth.OPTIONAL, this::checkUpdate);
        on("fast_publish_cid.do", Auth.OPTIONAL, this::fastPublishCid);
        on("national_activity.do", Auth.OPTIONAL, this::nationalActivity);
        on("start_page.do", Auth.OPTIONAL, this::startPage);
        on("ad.do", Auth.OPTIONAL, this::ad);
        on("class_list.do", Auth.OPTIONAL, this::classList);
        on("yg_goods_info.do", Auth.OPTIONAL, this::ygGoodsInfo);
        on("quanzi_select_goods.do", Auth.OPTIONAL, this::circleSelectGoods);
        on("guess_like.do", Auth.OPTIONAL, this::guessLike);
        on("get_member_count.do", Auth.OPTIONAL, this::memberCount);
        // the endpoints of the other screens, one module each
        new UserApi(this).routes();
        new ShopApi(this).routes();
        ext = new ExtApi(this);
        ext.routes();
    }

    void on(String name, Auth auth, Function<Req, JsonObject> handler) {
        routes.put(name, new Route(auth, handler));
    }

    /** user_info.do operation=login: username + password, or a third-party login's content */
    JsonObject login(Req r) {
        if (!r.get("content").isEmpty()) {
            JsonObject bound;
            try {
                bound = GSON.fromJson(aesDecrypt(r.get("content")), JsonObject.class);
            } catch (Exception e) {
                return fail(0, "登录信息无效");
            }
            for (User user : seed.users) {
                for (ThirdParty t : user.third_party) {
                    if (t.openId.equals(bound.get("openId").getAsString()) && t.loginType.equals(bound.get("loginType").getAsString())) {
                        return loggedIn(user);
                    }
                }
            }
            JsonObject answer = ok("该账号尚未绑定手机号");
            answer.addProperty("login_status", "-1");
            return answer;
        }
        User user = null;
        for (User u : seed.users) {
            if (u.mobilePhone.equals(r.get("username")) || u.userId.equals(r.get("username"))) {
                user = u;
            }
        }
        if (user == null) {
            return fail(0, "该用户不存在");
        }
        if (!user.password.equals(r.get("password"))) {
            return fail(0, "密码错误");
        }
        return loggedIn(user);
    }

    JsonObject loggedIn(User user) {
        // a login gets the session's token, a new one once the session has ended (logOut): the app logs in again at
        // each start of its main screen while its other requests still carry the token it holds
        if (user.token == null) {
            byte[] token = new byte[16];
            random.nextBytes(token);
            user.token = hex(token);
        }
        JsonObject answer = userInfo(user, "登录成功");
        answer.addProperty("login_status", "1");
        return answer;
    }

    /** user_info.do operation=refresh: the logged-in user as it is now */
    JsonObject refresh(Req r) {
        return userInfo(r.user, "成功");
    }

    /** the user's fields as UserBean reads them */
    JsonObject userInfo(User u, String msg) {
        Level level = seed.levels.stream().filter(l -> l.level == u.level).findFirst().orElse(seed.levels.get(0));
        LocalDate today = LocalDate.now(ZONE);
        LocalDate signed = u.last_sign_in == null ? null : LocalDate.parse(u.last_sign_in);
        boolean running = signed != null && !signed.isBefore(today.minusDays(1));
        JsonObject a = ok(msg);
        a.addProperty("userId", u.userId);
        a.addProperty("oauth_token", u.token);
        a.addProperty("nickName", u.nickName);
        a.addProperty("user_icon", u.user_icon);
        a.addProperty("mobilePhone", u.mobilePhone);
        a.addProperty("level", u.level);
        a.addProperty("levelName", level.levelName);
        a.addProperty("icon", level.icon);
        a.addProperty("rechargeSales", level.rechargeSales);
        a.addProperty("degree", u.degree);
        a.addProperty("partnerFlag", u.partnerFlag);
        a.addProperty("account_remain_amount", money(u.account_remain_amount));
        a.addProperty("goods_card_amount", money(u.goods_card_amount));
        a.addProperty("commision_amount", money(u.commision_amount));
        a.addProperty("tg_brokerage_sum", money(u.tg_brokerage_sum));
        a.addProperty("red_gift_cnt", String.valueOf(u.red_gift_cnt));
        a.addProperty("score_cnt", String.valueOf(u.score_cnt));
        a.addProperty("is_sign_in", today.equals(signed) ? "1" : "0");
        a.addProperty("sign_in_days", String.valueOf(running ? u.sign_in_days : 0));
        a.addProperty("share_title", seed.share.title);
        a.addProperty("share_content", seed.share.content);
        a.addProperty("invite_link", wxUrl() + "/invite_friend.html?uid=" + u.userId);
        a.addProperty("invite_qrcode", wxUrl() + "/img/qr_invite_" + u.userId + ".png");
        a.addProperty("app_qrcode", wxUrl() + "/img/qr_app.png");
        a.addProperty("deliver_address_default", u.deliver_address_default);
        a.add("deliver_address_array", GSON.toJsonTree(u.deliver_address_array));
        a.add("deliver_bank_array", GSON.toJsonTree(u.deliver_bank_array));
        return a;
    }

    /** homepage.do: banners, menus, notices and the ad blocks (MainIntroFragment3 shows ads 0-4, 5-7, 8-) */
    JsonObject homepage(Req r) {
        JsonObject a = ok("成功");
        a.add("slide_list", links(seed.banners));
        a.add("menu_list", links(seed.home_menus));
        JsonArray notices = new JsonArray();
        for (Notice n : newestNotices()) {
            JsonObject o = new JsonObject();
            o.addProperty("title", n.title);
            o.addProperty("url", wxUrl() + "/notice.html?id=" + n.id);
            notices.add(o);
        }
        a.add("notice_list", notices);
        a.add("ad_list", links(seed.ads));
        return a;
    }

    /** home_menu_list.do: the home menus as HomeMenuBean */
    JsonObject homeMenuList(Req r) {
        JsonArray menus = new JsonArray();
        for (JsonObject link : iterable(links(seed.home_menus))) {
            JsonObject o = new JsonObject();
            o.add("menu_title", link.get("title"));
            o.add("menu_icon", link.get("icon"));
            o.add("menu_url", link.get("url"));
            menus.add(o);
        }
        JsonObject a = ok("成功");
        a.add("menu_list", menus);
        return a;
    }

    /** notices.do: all notices, newest first */
    JsonObject notices(Req r) {
        JsonArray array = new JsonArray();
        for (Notice n : newestNotices()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", n.id);
            o.addProperty("title", n.title);
            o.addProperty("content", n.content);
            o.addProperty("publishTime", millis(n.time));
            array.add(o);
        }
        JsonObject a = ok("成功");
        a.add("notice_array", array);
        return a;
    }

    /** image_link.do type=3: the top categories, or with fid the sub-categories of fid, as AllGoodsBean */
    JsonObject imageLink(Req r) {
        if (!"3".equals(r.get("type"))) {
            return fail(0, "不支持的类型: " + r.get("type"));
        }
        List<Category> list = seed.categories;
        String fid = r.get("fid");
        if (!fid.isEmpty()) {
            Category parent = seed.categories.stream().filter(c -> c.id.equals(fid)).findFirst().orElse(null);
            list = parent == null ? List.of() : parent.children;
        }
        JsonArray links = new JsonArray();
        for (Category c : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("fid", fid.isEmpty() ? "0" : fid);
            o.addProperty("title", c.title);
            o.addProperty("icon", c.icon != null ? c.icon : wxUrl() + "/img/class" + c.id + ".png");
            o.addProperty("url", "allgoods?plate_id=0&class_id=" + c.id + "&brand_id=0&plate_name=" + c.title);
            links.add(o);
        }
        JsonObject a = ok("成功");
        a.add("links", links);
        return a;
    }

    /** checkUpdate.do VersionCode: an older app gets the current version's url (res_code 2 when forced) */
    JsonObject checkUpdate(Req r) {
        Version v = seed.app_version;
        if (r.getInt("VersionCode", 0) >= v.version_code) {
            JsonObject a = ok("已是最新版本");
            a.addProperty("url", "");
            return a;
        }
        JsonObject a = v.forced ? fail(2, "请更新到最新版本 " + v.version_name) : ok("发现新版本 " + v.version_name);
        a.addProperty("title", v.title);
        a.addProperty("message", v.message);
        a.addProperty("url", v.url);
        return a;
    }

    /** fast_publish_cid.do: config = the id of the fast-publish goods' category */
    JsonObject fastPublishCid(Req r) {
        String config = "";
        for (Category top : seed.categories) {
            for (Category c : top.children) {
                if (c.speed) {
                    config = c.id;
                }
            }
        }
        JsonObject a = ok("成功");
        a.addProperty("config", config);
        return a;
    }

    /** national_activity.do: the activity shown once per key at the start */
    JsonObject nationalActivity(Req r) {
        JsonObject a = ok("成功");
        a.addProperty("isOpen", seed.activity.isOpen);
        a.addProperty("activityKey", seed.activity.activityKey);
        a.addProperty("activityUrl", seed.activity.activityUrl);
        a.addProperty("activityImg", seed.activity.activityImg);
        return a;
    }

    /** start_page.do: the splash image (url) and where a tap on it leads (link) */
    JsonObject startPage(Req r) {
        JsonObject a = ok("成功");
        a.addProperty("url", seed.start_page.image);
        a.addProperty("link", seed.start_page.link);
        return a;
    }

    /** /ad.do: the share-and-earn page, for the logged-in user when there is one */
    JsonObject ad(Req r) {
        JsonObject a = ok("成功");
        a.addProperty("url", seed.earn_page + (r.user != null ? "?uid=" + r.user.userId : ""));
        return a;
    }

    /** class_list.do: the goods list's filters: top categories, price areas and brands (GoodsCategoryBean) */
    JsonObject classList(Req r) {
        JsonArray array = new JsonArray();
        for (Category c : seed.categories) {
            array.add(filter(c.id, "0", "0", c.title));
        }
        for (PriceArea p : seed.price_areas) {
            array.add(filter("0", "0", String.valueOf(p.price_area), p.name));
        }
        for (Brand b : seed.brands) {
            array.add(filter("0", b.id, "0", b.name));
        }
        JsonObject a = ok("成功");
        a.add("all_class_array", array);
        return a;
    }

    static JsonObject filter(String classId, String brandId, String priceArea, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("class_id", classId);
        o.addProperty("brand_id", brandId);
        o.addProperty("price_area", priceArea);
        o.addProperty("name", name);
        return o;
    }

    /**
     * yg_goods_info.do operation=keywords|class: the periods on sale, filtered by keywords_list, class_id (a
     * category or its parent), brand_id and price_area ("0" or empty: any), in orderby's order, page by page
     * (size, default 10). plate_id is not a filter of its own: the app sends the price area as price_area too.
     */
    JsonObject ygGoodsInfo(Req r) {
        String operation = r.get("operation");
        if (!"keywords".equals(operation) && !"class".equals(operation)) {
            return fail(0, "不支持的操作: " + operation);
        }
        String classId = r.get("class_id");
        String brandId = r.get("brand_id");
        int priceArea = r.getInt("price_area", 0);
        String words = "keywords".equals(operation) ? r.get("keywords_list").trim().toLowerCase(Locale.ROOT) : "";
        List<Goods> found = new ArrayList<>();
        for (Goods g : seed.goods) {
            if (g.current() == null
                    || any(classId) && !classId.equals(g.goods_class_id) && !classId.equals(parentOf(g.goods_class_id))
                    || any(brandId) && !brandId.equals(g.brand_id)
                    || priceArea > 0 && g.goods_price_area != priceArea) {
                continue;
            }
            String text = (g.goods_title + " " + g.goods_sub_title).toLowerCase(Locale.ROOT);
            if (words.isEmpty() || Arrays.stream(words.split("[,，\\s]+")).allMatch(text::contains)) {
                found.add(g);
            }
        }
        found.sort(order(r.get("orderby")));
        int size = r.getInt("size", PAGE_SIZE);
        int from = Math.max(r.getInt("page", 1) - 1, 0) * size;
        JsonArray array = new JsonArray();
        for (Goods g : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            array.add(goodsInfo(g, g.current()));
        }
        JsonObject a = ok("成功");
        a.add("yg_goods_array", array);
        return a;
    }

    Comparator<Goods> order(String orderby) {
        switch (orderby) {
            case "will_announce": // 快要揭晓: fewest shares left first
                return Comparator.comparingInt(g -> g.total() - g.current().have);
            case "sale_time": // 新品: the latest period first
                return Comparator.comparing((Goods g) -> g.current().start).reversed();
            case "money_low_high":
                return Comparator.comparingInt(g -> g.goods_money);
            case "money_high_low":
                return Comparator.comparingInt((Goods g) -> g.goods_money).reversed();
            default: // favorate, 人气: most shares sold first
                return Comparator.comparingInt((Goods g) -> g.current().have).reversed();
        }
    }

    /** a period as YgGoodsBean reads it */
    JsonObject goodsInfo(Goods g, Period p) {
        JsonObject o = new JsonObject();
        o.addProperty("goods_id", g.goods_id);
        o.addProperty("goods_sid", p.sid);
        o.addProperty("goods_stage", String.valueOf(p.stage));
        o.addProperty("goods_title", g.goods_title);
        o.addProperty("goods_sub_title", g.goods_sub_title);
        o.add("goods_image", GSON.toJsonTree(g.images));
        o.add("goods_images", GSON.toJsonTree(g.images));
        o.addProperty("goods_money", g.goods_money);
        o.addProperty("goods_price_area", g.goods_price_area);
        o.addProperty("goods_total", g.total());
        o.addProperty("goods_have", p.have);
        o.addProperty("goods_remain", g.total() - p.have);
        o.addProperty("goods_limit", g.goods_limit);
        o.addProperty("goods_class_id", g.goods_class_id);
        o.addProperty("is_speed", String.valueOf(g.is_speed));
        o.addProperty("system_time", System.currentTimeMillis());
        return o;
    }

    /** quanzi_select_goods.do sid: the circle page of the period with that id, while it is on sale */
    JsonObject circleSelectGoods(Req r) {
        for (Goods g : seed.goods) {
            for (Period p : g.periods) {
                if (p.sid.equals(r.get("sid").trim())) {
                    if (p != g.current()) {
                        return fail(0, "该期商品已满员");
                    }
                    JsonObject a = ok("成功");
                    a.addProperty("goods_url", "/circle/goods.html?sid=" + p.sid);
                    return a;
                }
            }
        }
        return fail(0, "没有找到该商品");
    }

    /** guess_like.do: the six periods on sale nearest to full */
    JsonObject guessLike(Req r) {
        List<Goods> onSale = new ArrayList<>();
        for (Goods g : seed.goods) {
            if (g.current() != null) {
                onSale.add(g);
            }
        }
        onSale.sort(Comparator.comparingDouble((Goods g) -> (double) g.current().have / g.total()).reversed());
        JsonArray array = new JsonArray();
        for (Goods g : onSale.subList(0, Math.min(6, onSale.size()))) {
            Period p = g.current();
            JsonObject o = new JsonObject();
            o.addProperty("goods_id", g.goods_id);
            o.addProperty("goods_stage", String.valueOf(p.stage));
            o.addProperty("goods_title", g.goods_title);
            o.addProperty("goods_image", g.images.get(0));
            o.addProperty("goods_total", g.total());
            o.addProperty("goods_have", p.have);
            o.addProperty("goods_remain", g.total() - p.have);
            o.addProperty("goods_class_id", g.goods_class_id);
            o.addProperty("goods_limit", g.goods_limit);
            o.addProperty("goods_price_area", g.goods_price_area);
            o.addProperty("is_speed", String.valueOf(g.is_speed));
            array.add(o);
        }
        JsonObject a = ok("成功");
        a.add("goods_array", array);
        return a;
    }

    /** get_member_count.do: the number of users */
    JsonObject memberCount(Req r) {
        JsonObject a = ok("成功");
        a.addProperty("count", seed.users.size());
        return a;
    }

    // ---- store helpers ----

    JsonArray links(List<Link> links) {
        JsonArray array = new JsonArray();
        for (Link link : links) {
            JsonObject o = new JsonObject();
            Goods g = link.goods_id == null ? null : seed.goods.stream().filter(x -> x.goods_id.equals(link.goods_id)).findFirst().orElse(null);
            Period p = g == null ? null : g.current() != null ? g.current() : g.periods.get(g.periods.size() - 1);
            o.addProperty("title", link.title != null ? link.title : g.goods_title);
            o.addProperty("icon", link.icon != null ? link.icon : g.images.get(0));
            o.addProperty("url", link.url != null ? link.url : "goodsInfo?goodsId=" + g.goods_id + "&goodsStage=" + p.stage);
            array.add(o);
        }
        return array;
    }

    List<Notice> newestNotices() {
        List<Notice> list = new ArrayList<>(seed.notices);
        list.sort(Comparator.comparing((Notice n) -> n.time).reversed());
        return list;
    }

    String parentOf(String classId) {
        for (Category top : seed.categories) {
            for (Category c : top.children) {
                if (c.id.equals(classId)) {
                    return top.id;
                }
            }
        }
        return null;
    }

    static boolean any(String id) {
        return !id.isEmpty() && !"0".equals(id);
    }

    static long millis(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZONE).toInstant().toEpochMilli();
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static Iterable<JsonObject> iterable(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    static JsonObject ok(String msg) {
        return fail(1, msg);
    }

    static JsonObject fail(int code, String msg) {
        JsonObject a = new JsonObject();
        a.addProperty("res_code", code);
        a.addProperty("res_msg", msg);
        return a;
    }

    // ---- the API ----

    void serveApi(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(API.length()).replaceFirst("^/+", "");
            String body = StandIn.body(exchange);
            Req req = new Req(form(exchange.getRequestURI().getRawQuery(), body));
            JsonObject answer = answer(name, req);
            System.out.println("[AppServer] " + name + (req.get("operation").isEmpty() ? "" : " operation=" + req.get("operation"))
                    + (req.last("uid").isEmpty() ? "" : " uid=" + req.last("uid")) + " -> " + answer.get("res_code") + " " + answer.get("res_msg").getAsString());
            StandIn.send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** the operator's switches: the system under maintenance (its page), a new app version */
    String maintenanceUrl = null;

    public synchronized void setMaintenance(String pageUrl) {
        maintenanceUrl = pageUrl;
    }

    /** the user's session ends (a login elsewhere, an expired token): the token he holds goes stale */
    public synchronized void logOut(String userId) {
        seed.users.stream().filter(u -> u.userId.equals(userId)).forEach(u -> u.token = null);
    }

    public synchronized void releaseVersion(int versionCode, boolean forced) {
        seed.app_version.version_code = versionCode;
        seed.app_version.forced = forced;
    }

    /** the signature, then the route (path and operation, else path), then uid/oauth_token as the route wants */
    synchronized JsonObject answer(String name, Req req) {
        String ts = req.get("ts");
        // ts itself is not held to the clock: under Robolectric the app's clock is not this machine's
        if (!APP_KEY.equals(req.get("appkey")) || ts.isEmpty() || !signa(ts).equals(req.get("signa"))) {
            return fail(0, "签名错误");
        }
        if (maintenanceUrl != null) {
            JsonObject a = fail(4, "系统维护中");
            a.addProperty("url", maintenanceUrl);
            return a;
        }
        Route route = routes.getOrDefault(name + "#" + req.get("operation"), routes.get(name));
        if (route == null) {
            return fail(0, "不支持的接口: " + name + (req.get("operation").isEmpty() ? "" : " operation=" + req.get("operation")));
        }
        if (route.auth != Auth.NONE) {
            String token = req.last("oauth_token");
            if (!token.isEmpty()) {
                User user = seed.users.stream().filter(u -> u.userId.equals(req.last("uid"))).findFirst().orElse(null);
                if (user == null || !token.equals(user.token)) {
                    return fail(-1, "登录已失效，请重新登录");
                }
                req.user = user;
            } else if (route.auth == Auth.USER) {
                return fail(-1, "请先登录");
            }
        }
        return route.handler.apply(req);
    }

    static String signa(String ts) {
        return md5(md5(APP_SECRET + ts) + APP_KEY).toUpperCase(Locale.ROOT);
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static String aesDecrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(AES_KEY.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** form fields (query and body); a field sent with a null value (no '=') reads as "" */
    static Map<String, List<String>> form(String query, String body) {
        Map<String, List<String>> params = new HashMap<>();
        for (String part : new String[] { query, body }) {
            for (String pair : part == null || part.isEmpty() ? new String[0] : part.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
        return params;
    }

    // ---- the web pages ----

    void serveWx(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(WX.length());
            Req req = new Req(form(exchange.getRequestURI().getRawQuery(), null));
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                StandIn.send(exchange, 200, "image/png", image(path.substring(5)));
                return;
            }
            String html = page(path, req);
            StandIn.send(exchange, html == null ? 404 : 200, "text/html; charset=UTF-8",
                    (html == null ? html("页面不存在", "<p>" + escape(path) + "</p>") : html).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** a page: the notices and the circle goods page from the store, the others from the seed's pages */
    synchronized String page(String path, Req req) {
        switch (path) {
            case "/message.html": {
                StringBuilder body = new StringBuilder("<ul>");
                for (Notice n : newestNotices()) {
                    body.append("<li><a href=\"notice.html?id=").append(n.id).append("\">").append(escape(n.title))
                            .append("</a> ").append(n.time).append("</li>");
                }
                return html("消息", body.append("</ul>").toString());
            }
            case "/notice.html":
                for (Notice n : seed.notices) {
                    if (String.valueOf(n.id).equals(req.get("id"))) {
                        return html(n.title, "<p>" + n.time + "</p><p>" + escape(n.content) + "</p>");
                    }
                }
                return null;
            case "/circle/goods.html":
                for (Goods g : seed.goods) {
                    for (Period p : g.periods) {
                        if (p.sid.equals(req.get("sid"))) {
                            return html(g.goods_title, "<p>第" + p.stage + "期, 总需 " + g.total() + " 人次, 已参与 " + p.have
                                    + " 人次, 剩余 " + (g.total() - p.have) + " 人次</p><p>" + escape(g.goods_sub_title) + "</p>");
                        }
                    }
                }
                return null;
            default:
                Page page = seed.pages.get(path.substring(1));
                return page == null ? null : html(page.title, "<p>" + escape(page.body) + "</p>");
        }
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** a small single-colour PNG, its colour from the name, for every image the seed names */
    synchronized byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            Color color = new Color(name.hashCode() & 0xffffff);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    img.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }
}
