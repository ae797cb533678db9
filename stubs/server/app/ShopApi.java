/*
 * Part of the stand-in for the app's own backend (see AppServer): the endpoints of goods detail, participants and calculation, the cart and paying, records, prizes and shares.
 * Its own data is seeded from /server/app/seed-shop.json: the other buyers, the purchases behind the seed's sold
 * counts (each period's purchases add up to its "have"), the pay options and the merchant settings of the outside
 * pay channels. Each purchase gets participation codes (10000001.. in an order shuffled per period); a period that
 * sells out is drawn by the rule GoodsDetailCalcInfoAct shows: the times (HHmmssSSS) of the site's last 100
 * purchases are summed, for a normal goods the next "老时时彩" number is added (a draw every ten minutes, its number
 * made from the draw's period here), the sum modulo the period's shares plus 10000001 is the lucky code; a speed goods
 * is drawn at once, a normal one is announced at that lottery draw. The goods' next period then opens.
 * Every outside pay channel ends unpaid: a recharge makes an order for the channel and it stays unpaid.
 */
package server.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import server.StandIn;

final class ShopApi {

    static final DateTimeFormatter MS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
    static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter TRADE = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    static final int FIRST_CODE = 10000001;
    /** the "老时时彩" that a normal goods waits for draws every ten minutes */
    static final long LOTTERY_EVERY = 10 * 60 * 1000L;

    /** a buyer who is not a user of the app (other people's purchases) */
    static final class Buyer {
        String userId, nickName, icon, ip;
    }

    /** count shares of period sid bought by userId at "at" (ms), with the codes handed out */
    static final class Purchase {
        String sid, userId, ip, time;
        int count;
        long at;
        List<Integer> codes = new ArrayList<>();
    }

    /** the draw of a sold-out period */
    static final class Draw {
        long soldOut, announce, sum;
        boolean speed;
        String basePeriod;
        int base, remainder;
        String lucky;
        Purchase winner;
        List<Purchase> last = new ArrayList<>();
    }

    /** an order for an outside pay channel (a recharge); it stays unpaid */
    static final class Trade {
        String no, uid, type;
        BigDecimal money;
        long at;
        boolean paid;
    }

    /** the prize of a won period: how the winner receives it and where it stands (goods_post_status) */
    static final class Prize {
        /** 0 address to confirm, 2 sent (to confirm the receipt), 4 received (may be shared) */
        int status;
        String sendType = "", address = "", bankInfo = "", company = "", expressNo = "";
        /** the WeChat moments share of the win: 0 to share, 1 shared (screenshot to upload), 2 screenshot under review */
        String shareStatus = "0";
        long checkTime;
        boolean shown;
    }

    /** a published share (晒单) of a won period, with its comments */
    static final class Share {
        int id;
        String userId, sid, title, content;
        long at;
        List<String> images = new ArrayList<>();
        List<String[]> comments = new ArrayList<>();
    }

    static final class Data {
        List<Buyer> buyers = new ArrayList<>();
        List<Purchase> purchases = new ArrayList<>();
        int period_max;
        String share_url, share_title;
        int pay_options_timeout;
        JsonArray pay_options, recharge_options;
        JsonObject pay;
        Map<String, String> goods_types = new HashMap<>();
        JsonArray receive_ways;
        String share_online_time, prize_share_content, express_company;
    }

    private final AppServer server;
    private final Data data;
    /** every purchase, oldest first */
    private final List<Purchase> purchases = new ArrayList<>();
    /** the codes of a period not handed out yet, in hand-out order */
    private final Map<String, List<Integer>> pool = new HashMap<>();
    private final Map<String, Draw> draws = new HashMap<>();
    /** getPayToken.do: the tokens handed out to each user and not paid with yet; each pays once */
    private final Map<String, Set<String>> payTokens = new HashMap<>();
    private final Map<String, Trade> trades = new LinkedHashMap<>();
    private int tradeSeq;
    /** the prizes of the won periods, by period id */
    private final Map<String, Prize> prizes = new HashMap<>();
    private final List<Share> shares = new ArrayList<>();
    /** the pictures of the shares (served at /wx/share/...) */
    private final Map<String, byte[]> pictures = new HashMap<>();

    ShopApi(AppServer server) {
        this.server = server;
        try (InputStream in = ShopApi.class.getResourceAsStream("/server/app/seed-shop.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{wx}", server.wxUrl());
            data = AppServer.GSON.fromJson(text, Data.class);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("seed /server/app/seed-shop.json", e);
        }
        List<Purchase> seeded = new ArrayList<>(data.purchases);
        seeded.sort(Comparator.comparing((Purchase p) -> p.time));
        Map<String, Integer> sold = new HashMap<>();
        for (Purchase p : seeded) {
            p.at = LocalDateTime.parse(p.time, MS).atZone(AppServer.ZONE).toInstant().toEpochMilli();
            if (p.ip == null) {
                p.ip = buyer(p.userId).ip;
            }
            p.codes.addAll(take(goodsOf(p.sid), period(p.sid), p.count));
            purchases.add(p);
            sold.merge(p.sid, p.count, Integer::sum);
        }
        for (AppServer.Goods g : server.seed.goods) {
            for (AppServer.Period p : g.periods) {
                if (sold.getOrDefault(p.sid, 0) != p.have) {
                    throw new IllegalStateException("seed-shop.json: the purchases of period " + p.sid + " add up to "
                            + sold.getOrDefault(p.sid, 0) + ", seed.json says " + p.have);
                }
                if (p.have == g.total()) {
                    draw(g, p, purchases.stream().filter(x -> x.sid.equals(p.sid)).mapToLong(x -> x.at).max().getAsLong());
                }
            }
        }
    }

    void routes() {
        server.on("yg_goods_info.do#goods", AppServer.Auth.OPTIONAL, this::goodsDetail);
        server.on("yg_record_info.do", AppServer.Auth.OPTIONAL, this::recordInfo);
        server.on("yg_goods_calc_info.do", AppServer.Auth.OPTIONAL, this::calcInfo);
        server.on("person_records_buy.do", AppServer.Auth.OPTIONAL, this::personRecords);
        server.on("check_user_maxBuy.do", AppServer.Auth.USER, this::maxBuy);
        server.on("get_experience_red.do", AppServer.Auth.USER, this::experienceRed);
        server.on("select_user_partnerFlag.do", AppServer.Auth.OPTIONAL, this::partnerFlag);
        server.on("check_cart.do", AppServer.Auth.OPTIONAL, this::checkCart);
        server.on("getPayToken.do", AppServer.Auth.USER, this::payToken);
        server.on("pay_user_detail.do", AppServer.Auth.USER, this::payUserDetail);
        server.on("pay_options.do", AppServer.Auth.OPTIONAL, this::payOptions);
        server.on("pay.do", AppServer.Auth.USER, this::pay);
        server.on("user_info.do#recharge", AppServer.Auth.USER, this::recharge);
        server.on("check_recharge_type.do", AppServer.Auth.USER, this::checkRecharge);
        server.http.createContext(AppServer.WX + "/pay/", this::payPage);
        server.on("confirm_address_config.do", AppServer.Auth.USER, this::receiveWays);
        server.on("confirmAddress.do", AppServer.Auth.USER, this::confirmAddress);
        server.on("ygb_goods_receipt.do", AppServer.Auth.USER, this::receipt);
        server.on("share_friendCircle.do", AppServer.Auth.USER, this::shareContent);
        server.on("share_success.do", AppServer.Auth.USER, this::shareDone);
        server.on("upload_screenshot.do", AppServer.Auth.USER, this::uploadScreenshot);
        server.on("user_info.do#share_order", AppServer.Auth.USER, this::publishShare);
        server.on("user_info.do#share_comment", AppServer.Auth.USER, this::comment);
        server.http.createContext(AppServer.WX + "/share/", this::picture);
    }

    // ---- goods and periods ----

    AppServer.Goods goods(String id) {
        return server.seed.goods.stream().filter(g -> g.goods_id.equals(id.trim())).findFirst().orElse(null);
    }

    AppServer.Goods goodsOf(String sid) {
        for (AppServer.Goods g : server.seed.goods) {
            for (AppServer.Period p : g.periods) {
                if (p.sid.equals(sid)) {
                    return g;
                }
            }
        }
        return null;
    }

    AppServer.Period period(String sid) {
        AppServer.Goods g = goodsOf(sid);
        return g == null ? null : g.periods.stream().filter(p -> p.sid.equals(sid)).findFirst().orElse(null);
    }

    /** the period of that stage; no stage: the one on sale, else the last */
    static AppServer.Period stage(AppServer.Goods g, String stage) {
        if (stage.trim().isEmpty()) {
            return g.current() != null ? g.current() : g.periods.get(g.periods.size() - 1);
        }
        return g.periods.stream().filter(p -> String.valueOf(p.stage).equals(stage.trim())).findFirst().orElse(null);
    }

    /** the next count codes of the period, its pool made on first use */
    List<Integer> take(AppServer.Goods g, AppServer.Period p, int count) {
        List<Integer> codes = pool.computeIfAbsent(p.sid, sid -> {
            List<Integer> all = new ArrayList<>();
            for (int i = 0; i < g.total(); i++) {
                all.add(FIRST_CODE + i);
            }
            Collections.shuffle(all, new Random(sid.hashCode()));
            return all;
        });
        List<Integer> taken = new ArrayList<>(codes.subList(0, count));
        codes.subList(0, count).clear();
        return taken;
    }

    /** draws a sold-out period by the rule of the calculation page */
    Draw draw(AppServer.Goods g, AppServer.Period p, long soldOut) {
        Draw d = new Draw();
        d.soldOut = soldOut;
        d.speed = g.is_speed;
        List<Purchase> before = new ArrayList<>();
        for (Purchase x : purchases) {
            if (x.at <= soldOut) {
                before.add(x);
            }
        }
        before.sort(Comparator.comparingLong((Purchase x) -> x.at).reversed());
        d.last = before.subList(0, Math.min(100, before.size()));
        for (Purchase x : d.last) {
            d.sum += Long.parseLong(Instant.ofEpochMilli(x.at).atZone(AppServer.ZONE).format(DateTimeFormatter.ofPattern("HHmmssSSS")));
        }
        if (d.speed) {
            d.announce = soldOut;
            d.remainder = (int) (d.sum % g.total());
        } else {
            d.announce = (soldOut / LOTTERY_EVERY + 1) * LOTTERY_EVERY;
            ZonedDateTime drawn = Instant.ofEpochMilli(d.announce).atZone(AppServer.ZONE);
            d.basePeriod = drawn.format(DateTimeFormatter.BASIC_ISO_DATE).substring(0, 8)
                    + String.format("%03d", drawn.getHour() * 6 + drawn.getMinute() / 10);
            d.base = (int) (Long.parseLong(AppServer.md5("ssc" + d.basePeriod).substring(0, 8), 16) % 100000);
            d.remainder = (int) ((d.sum + d.base) % g.total());
        }
        d.lucky = String.valueOf(FIRST_CODE + d.remainder);
        for (Purchase x : purchases) {
            if (x.sid.equals(p.sid) && x.codes.contains(FIRST_CODE + d.remainder)) {
                d.winner = x;
            }
        }
        draws.put(p.sid, d);
        return d;
    }

    /** the draw of a period once its result is out */
    Draw announced(AppServer.Period p) {
        Draw d = draws.get(p.sid);
        return d != null && now() >= d.announce ? d : null;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    Buyer buyer(String userId) {
        Buyer b = data.buyers.stream().filter(x -> x.userId.equals(userId)).findFirst().orElse(null);
        if (b != null) {
            return b;
        }
        AppServer.User u = user(userId);
        b = new Buyer();
        b.userId = userId;
        b.nickName = u == null ? userId : u.nickName;
        b.icon = u == null ? "" : u.user_icon;
        b.ip = "";
        return b;
    }

    AppServer.User user(String userId) {
        return server.seed.users.stream().filter(u -> u.userId.equals(userId)).findFirst().orElse(null);
    }

    List<Purchase> of(String sid, String userId) {
        return purchases.stream().filter(x -> x.sid.equals(sid) && (userId == null || x.userId.equals(userId))).collect(Collectors.toList());
    }

    static int count(List<Purchase> list) {
        return list.stream().mapToInt(x -> x.count).sum();
    }

    static String area(String ip) {
        int i = ip == null ? -1 : ip.indexOf("IP");
        return i > 0 ? ip.substring(0, i).trim() : ip == null || ip.isEmpty() ? "未知" : ip;
    }

    /** a period as GoodsDetailAct2 reads it: the list fields, the user's codes, the draw when there is one */
    JsonObject detail(AppServer.Goods g, AppServer.Period p, AppServer.User viewer) {
        JsonObject o = server.goodsInfo(g, p);
        o.addProperty("goods_subTitle", g.goods_sub_title);
        o.addProperty("subTitle_color", "#999999");
        o.addProperty("goods_can_show", 1);
        o.addProperty("goods_can_preSell", 0);
        o.addProperty("goods_period_max", data.period_max);
        o.addProperty("goods_online_period", g.current() == null ? "" : String.valueOf(g.current().stage));
        o.addProperty("APP_canShowNext", g.current() != null && g.current() != p ? 0 : 1);
        o.addProperty("shareTitle", data.share_title.replace("{title}", g.goods_title));
        o.addProperty("shareUrl", data.share_url.replace("{goods_id}", g.goods_id).replace("{stage}", String.valueOf(p.stage)));
        if (viewer != null) {
            List<Purchase> mine = of(p.sid, viewer.userId);
            o.addProperty("goods_buy_cnt", count(mine));
            o.addProperty("goods_buy_codelist", mine.stream().flatMap(x -> x.codes.stream()).map(String::valueOf).collect(Collectors.joining(",")));
        }
        Draw d = draws.get(p.sid);
        if (d != null) {
            o.addProperty("goods_announce_time", d.announce);
            if (announced(p) != null) {
                Buyer w = buyer(d.winner.userId);
                o.addProperty("goods_announce_num", d.lucky);
                o.addProperty("goods_announce_user_id", w.userId);
                o.addProperty("goods_announce_user_nickname", w.nickName);
                o.addProperty("goods_announce_user_icon", w.icon);
                o.addProperty("goods_announce_user_buy", count(of(p.sid, w.userId)));
                o.addProperty("goods_announce_user_ip", d.winner.ip);
            }
        }
        return o;
    }

    /** yg_goods_info.do operation=goods: one period of a goods (stage_id, or none: the one on sale) */
    JsonObject goodsDetail(AppServer.Req r) {
        AppServer.Goods g = goods(r.get("goods_id"));
        if (g == null) {
            return AppServer.fail(0, "该商品不存在");
        }
        AppServer.Period p = stage(g, r.get("stage_id"));
        if (p == null) {
            return AppServer.fail(0, "该商品没有第" + r.get("stage_id") + "期");
        }
        JsonArray array = new JsonArray();
        array.add(detail(g, p, r.user));
        JsonObject a = AppServer.ok("成功");
        a.add("yg_goods_array", array);
        return a;
    }

    // ---- records ----

    /** a participation (a purchase, or a user's purchases in one period) as YgRecordBean reads it */
    JsonObject record(AppServer.Goods g, AppServer.Period p, String userId, List<Purchase> list) {
        JsonObject o = server.goodsInfo(g, p);
        Buyer b = buyer(userId);
        Purchase lastOne = list.get(list.size() - 1);
        o.addProperty("id", p.sid + "-" + userId + "-" + lastOne.at);
        o.addProperty("user_id", userId);
        o.addProperty("user_name", b.nickName);
        o.addProperty("user_icon", b.icon);
        o.addProperty("user_area", area(lastOne.ip));
        o.addProperty("user_buy", count(list));
        o.addProperty("user_time", lastOne.at);
        o.addProperty("btn_genmai_showing", p == g.current() ? 1 : 0);
        Draw d = announced(p);
        if (draws.containsKey(p.sid)) {
            o.addProperty("goods_announce_time", draws.get(p.sid).announce);
        }
        if (d != null) {
            Buyer w = buyer(d.winner.userId);
            o.addProperty("goods_announce_num", d.lucky);
            o.addProperty("goods_announce_user_id", w.userId);
            o.addProperty("goods_announce_user_name", w.nickName);
            o.addProperty("goods_announce_user_buy", count(of(p.sid, w.userId)));
            o.addProperty("goods_announce_user_IP", d.winner.ip);
        }
        return o;
    }

    /** the periods a user took part in, newest purchase first: sid → his purchases there */
    Map<String, List<Purchase>> participations(String userId) {
        Map<String, List<Purchase>> bySid = new LinkedHashMap<>();
        List<Purchase> mine = purchases.stream().filter(x -> x.userId.equals(userId)).collect(Collectors.toList());
        Collections.reverse(mine);
        for (Purchase x : mine) {
            bySid.computeIfAbsent(x.sid, k -> new ArrayList<>()).add(0, x);
        }
        return bySid;
    }

    /** "process" while on sale, "announce" sold out and waiting for the draw, "over" announced */
    String state(AppServer.Period p) {
        return !draws.containsKey(p.sid) ? "process" : announced(p) == null ? "announce" : "over";
    }

    static JsonArray page(AppServer.Req r, List<JsonObject> list) {
        int from = (Math.max(r.getInt("page", 1), 1) - 1) * AppServer.PAGE_SIZE;
        JsonArray array = new JsonArray();
        for (JsonObject o : list.subList(Math.min(from, list.size()), Math.min(from + AppServer.PAGE_SIZE, list.size()))) {
            array.add(o);
        }
        return array;
    }

    /**
     * yg_record_info.do by status: yg_buy_single_record (user_id: his participations by state, as _process, _announce,
     * _over; else the purchases of goods_id's stage_id, newest first, as _sub_status), yg_win_record (the periods user_id
     * won, as _sub_status), yg_old_announce_record (goods_id's announced periods).
     */
    JsonObject recordInfo(AppServer.Req r) {
        String status = r.get("status");
        String userId = r.get("user_id").trim();
        JsonObject a = AppServer.ok("成功");
        switch (status) {
            case "yg_buy_single_record": {
                if (!userId.isEmpty()) {
                    Map<String, List<JsonObject>> byState = new HashMap<>();
                    for (String s : new String[] { "process", "announce", "over" }) {
                        byState.put(s, new ArrayList<>());
                    }
                    participations(userId).forEach((sid, list) ->
                            byState.get(state(period(sid))).add(record(goodsOf(sid), period(sid), userId, list)));
                    byState.forEach((s, list) -> a.add(status + "_" + s, page(r, list)));
                    return a;
                }
                AppServer.Goods g = goods(r.get("goods_id"));
                AppServer.Period p = g == null ? null : stage(g, r.get("stage_id"));
                if (p == null) {
                    return AppServer.fail(0, "该商品不存在");
                }
                List<JsonObject> list = new ArrayList<>();
                for (Purchase x : of(p.sid, null)) {
                    list.add(0, record(g, p, x.userId, List.of(x)));
                }
                a.add(status + "_" + r.get("sub_status"), page(r, list));
                return a;
            }
            case "yg_win_record": {
                List<JsonObject> list = new ArrayList<>();
                participations(userId).forEach((sid, mine) -> {
                    Draw d = announced(period(sid));
                    if (d != null && d.winner.userId.equals(userId)) {
                        list.add("isAll".equals(r.get("sub_status")) ? prize(sid, mine) : record(goodsOf(sid), period(sid), userId, mine));
                    }
                });
                a.add(status + "_" + r.get("sub_status"), page(r, list));
                return a;
            }
            case "yg_share_order_record": {
                String goodsId = r.get("goods_id").trim();
                List<JsonObject> list = new ArrayList<>();
                for (Share sh : shares) {
                    if ((userId.isEmpty() || sh.userId.equals(userId)) && (goodsId.isEmpty() || goodsOf(sh.sid).goods_id.equals(goodsId))) {
                        list.add(0, share(sh));
                    }
                }
                a.add(status, page(r, list));
                return a;
            }
            case "yg_old_announce_record": {
                AppServer.Goods g = goods(r.get("goods_id"));
                if (g == null) {
                    return AppServer.fail(0, "该商品不存在");
                }
                List<JsonObject> list = new ArrayList<>();
                JsonArray waiting = new JsonArray();
                for (AppServer.Period p : g.periods) {
                    Draw d = announced(p);
                    if (d != null) {
                        JsonObject o = record(g, p, d.winner.userId, of(p.sid, d.winner.userId));
                        o.addProperty("goods_announce_user_name", buyer(d.winner.userId).nickName);
                        list.add(0, o);
                    } else if (draws.containsKey(p.sid)) {
                        waiting.add(p.stage);
                    }
                }
                a.addProperty("online_period", stage(g, "").stage);
                a.add("pno_list", r.getInt("page", 1) <= 1 ? waiting : new JsonArray());
                a.add(status, page(r, list));
                return a;
            }
            default:
                return AppServer.fail(0, "不支持的记录类型: " + status);
        }
    }

    /** yg_goods_calc_info.do: how the lucky code of a sold-out period comes out (the base and result once drawn) */
    JsonObject calcInfo(AppServer.Req r) {
        AppServer.Goods g = goods(r.get("goods_id"));
        AppServer.Period p = g == null ? null : stage(g, r.get("stage_id"));
        if (p == null) {
            return AppServer.fail(0, "该商品不存在");
        }
        Draw d = draws.get(p.sid);
        if (d == null) {
            return AppServer.fail(0, "本期尚未满员，还在进行中");
        }
        JsonObject a = AppServer.ok("成功");
        a.addProperty("time", d.announce);
        a.addProperty("sum", String.valueOf(d.sum));
        a.addProperty("divider", String.valueOf(g.total()));
        if (!d.speed) {
            a.addProperty("base_period", d.basePeriod);
        }
        if (announced(p) != null) {
            if (!d.speed) {
                a.addProperty("base", String.format("%05d", d.base));
            }
            a.addProperty("remainder", String.valueOf(d.remainder));
            a.addProperty("lucky_num", d.lucky);
        }
        JsonArray array = new JsonArray();
        for (Purchase x : d.last) {
            JsonObject o = new JsonObject();
            o.addProperty("time", x.at);
            o.addProperty("nickname", buyer(x.userId).nickName);
            array.add(o);
        }
        a.add("calc_record_array", array);
        return a;
    }

    /** person_records_buy.do user_id: the periods he took part in, newest first (RecordBean_new) */
    JsonObject personRecords(AppServer.Req r) {
        String userId = r.get("user_id").trim();
        List<JsonObject> list = new ArrayList<>();
        participations(userId).forEach((sid, mine) -> {
            AppServer.Goods g = goodsOf(sid);
            AppServer.Period p = period(sid);
            JsonObject o = new JsonObject();
            o.addProperty("gid", g.goods_id);
            o.addProperty("period", String.valueOf(p.stage));
            o.addProperty("title", g.goods_title);
            o.addProperty("image", g.images.get(0));
            o.addProperty("is_speed", String.valueOf(g.is_speed));
            o.addProperty("status", Map.of("process", "进行中", "announce", "揭晓中", "over", "已揭晓").get(state(p)));
            o.addProperty("buyTimes", p.have);
            o.addProperty("totalTimes", g.total());
            o.addProperty("userYgCount", count(mine));
            Draw d = announced(p);
            if (d != null) {
                o.addProperty("winYgCount", String.valueOf(count(of(sid, d.winner.userId))));
                o.addProperty("userNickName", buyer(d.winner.userId).nickName);
                o.addProperty("userWinCode", d.lucky);
                o.addProperty("announceTime", d.announce);
            }
            list.add(o);
        });
        JsonObject a = AppServer.ok("成功");
        a.add("result", page(r, list));
        return a;
    }

    /** check_user_maxBuy.do uid, gid, period: canBuy 1 while the user is under the goods' limit in that period */
    JsonObject maxBuy(AppServer.Req r) {
        AppServer.Goods g = goods(r.get("gid"));
        AppServer.Period p = g == null ? null : stage(g, r.get("period"));
        if (p == null) {
            return AppServer.fail(0, "该商品不存在");
        }
        int mine = count(of(p.sid, r.user.userId));
        JsonObject a = AppServer.ok("成功");
        a.addProperty("canBuy", g.goods_limit <= 0 || mine < g.goods_limit ? 1 : 0);
        a.addProperty("userBuy", mine);
        return a;
    }

    /** the user's experience red packet (a ready type 4 red packet of the user centre), or null */
    JsonObject experience(AppServer.User user) {
        for (ExtApi.Gift gift : server.ext.usableGifts(user.userId)) {
            if ("4".equals(gift.type)) {
                JsonObject red = new JsonObject();
                red.addProperty("id", String.valueOf(gift.id));
                red.addProperty("rname", gift.title);
                red.addProperty("redMoney", gift.amount);
                red.addProperty("redBalance", gift.balance);
                red.addProperty("mid", user.userId);
                red.addProperty("type", "4");
                return red;
            }
        }
        return null;
    }

    /** get_experience_red.do: memberRed, the experience red packet for the newcomers' goods, or "" */
    JsonObject experienceRed(AppServer.Req r) {
        JsonObject red = experience(r.user);
        JsonObject a = AppServer.ok("成功");
        if (red == null) {
            a.addProperty("memberRed", "");
        } else {
            a.add("memberRed", red);
        }
        return a;
    }

    /** select_user_partnerFlag.do uid: whether that user is a partner */
    JsonObject partnerFlag(AppServer.Req r) {
        AppServer.User u = user(r.get("uid").trim());
        JsonObject a = AppServer.ok("成功");
        a.addProperty("partnerFlag", u == null ? "0" : u.partnerFlag);
        return a;
    }

    // ---- the cart and paying ----

    /** check_cart.do goods_id_list: each goods' period on sale, its limits and whether the user can still buy it */
    JsonObject checkCart(AppServer.Req r) {
        JsonArray array = new JsonArray();
        for (String id : r.get("goods_id_list").split(",")) {
            AppServer.Goods g = goods(id);
            if (g == null) {
                continue;
            }
            AppServer.Period p = g.current();
            JsonObject o = new JsonObject();
            o.addProperty("goodsID", g.goods_id);
            o.addProperty("goodsTitle", g.goods_title);
            o.addProperty("goodsAllValue", g.goods_money);
            o.addProperty("goodsBid", g.goods_id);
            o.addProperty("goodsCanPreSell", 0);
            o.addProperty("goodsCurrentPeriod", p == null ? "" : String.valueOf(p.stage));
            o.addProperty("goodsImagesName", g.images.get(0));
            o.addProperty("goodsLimit", g.goods_limit);
            o.addProperty("goodsMaxPeriod", String.valueOf(data.period_max));
            o.addProperty("goodsPriceArea", g.goods_price_area);
            o.addProperty("goodsRemain", p == null ? 0 : g.total() - p.have);
            o.addProperty("goodsTotal", g.total());
            o.addProperty("is_speed", String.valueOf(g.is_speed));
            // goods_isStop 1: still on sale (the cart drops the goods on 0)
            o.addProperty("goods_isStop", p == null ? 0 : 1);
            boolean underLimit = p == null || g.goods_limit <= 0 || r.user == null || count(of(p.sid, r.user.userId)) < g.goods_limit;
            o.addProperty("goods_canbuy", underLimit ? 1 : 0);
            array.add(o);
        }
        JsonObject a = AppServer.ok("成功");
        a.add("result", array);
        return a;
    }

    /** getPayToken.do: a fresh token; a payment with it goes through once */
    JsonObject payToken(AppServer.Req r) {
        byte[] token = new byte[12];
        server.random.nextBytes(token);
        payTokens.computeIfAbsent(r.user.userId, k -> new HashSet<>()).add(AppServer.hex(token));
        JsonObject a = AppServer.ok("成功");
        a.addProperty("token", AppServer.hex(token));
        return a;
    }

    /** pay_user_detail.do: what the user can pay with: balance, shopping card, his ready red packets */
    JsonObject payUserDetail(AppServer.Req r) {
        JsonArray gifts = new JsonArray();
        for (ExtApi.Gift gift : server.ext.usableGifts(r.user.userId)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(gift.id));
            o.addProperty("rname", gift.title);
            o.addProperty("limit_money", gift.limit);
            o.addProperty("red_money", gift.balance);
            o.addProperty("type", gift.type);
            gifts.add(o);
        }
        JsonObject a = AppServer.ok("成功");
        a.addProperty("balance", AppServer.money(r.user.account_remain_amount));
        a.addProperty("goodsCard", AppServer.money(r.user.goods_card_amount));
        a.addProperty("virtual_card_id", "");
        a.add("gift", gifts);
        return a;
    }

    /** pay_options.do source: the outside pay types of the cart (and of a recharge, with the recharge card) */
    JsonObject payOptions(AppServer.Req r) {
        JsonArray options = data.pay_options.deepCopy();
        if ("recharge".equals(r.get("source"))) {
            options.addAll(data.recharge_options);
        }
        JsonObject a = AppServer.ok("成功");
        a.add("pay_options", options);
        a.addProperty("timeout", data.pay_options_timeout);
        return a;
    }

    /**
     * pay.do cart ([{gid, buyPeriod, buyTimes}]), total, isUseMoney, pcflag (the shopping card), rid (one of the user's
     * ready red packets: the experience one pays a newcomers' cart whole, another takes its value off), ip,
     * APKmemberPayToken: checks the token, each goods' period on sale, what is left and the user's limit, the total,
     * then what pays it (red packet, then card, then balance); takes the money, uses the red packet up, hands out the
     * codes, adds to the periods' sold counts and draws a period that sells out.
     */
    JsonObject pay(AppServer.Req r) {
        AppServer.User user = r.user;
        Set<String> tokens = payTokens.getOrDefault(user.userId, new HashSet<>());
        if (!tokens.contains(r.get("APKmemberPayToken"))) {
            return AppServer.fail(0, "支付已过期，请刷新购物车后重新支付");
        }
        JsonArray cart;
        try {
            cart = AppServer.GSON.fromJson(r.get("cart"), JsonArray.class);
        } catch (RuntimeException e) {
            cart = null;
        }
        if (cart == null || cart.size() == 0) {
            return AppServer.fail(0, "购物车中没有商品");
        }
        List<Object[]> items = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject item : AppServer.iterable(cart)) {
            AppServer.Goods g = goods(item.get("gid").getAsString());
            if (g == null) {
                return AppServer.fail(0, "商品不存在");
            }
            AppServer.Period p = g.current();
            int times = item.get("buyTimes").getAsInt();
            if (p == null) {
                return AppServer.fail(0, g.goods_title + " 本期已满员，请选择其他商品");
            }
            if (item.get("buyPeriod").getAsInt() > 1) {
                return AppServer.fail(0, g.goods_title + " 不支持多期参与");
            }
            int remain = g.total() - p.have;
            if (times <= 0 || times > remain) {
                return AppServer.fail(0, g.goods_title + " 剩余" + remain + "人次，购买人次有误");
            }
            int mine = count(of(p.sid, user.userId));
            if (g.goods_limit > 0 && mine + times > g.goods_limit) {
                return AppServer.fail(0, g.goods_title + " 每人限购" + g.goods_limit + "人次，您已参与" + mine + "人次");
            }
            items.add(new Object[] { g, p, times });
            total = total.add(BigDecimal.valueOf((long) times * g.goods_price_area));
        }
        BigDecimal sent;
        try {
            sent = new BigDecimal(r.get("total").trim());
        } catch (NumberFormatException e) {
            sent = null;
        }
        if (sent == null || sent.compareTo(total) != 0) {
            return AppServer.fail(0, "支付金额有误，请刷新购物车");
        }
        String rid = r.get("rid").trim();
        ExtApi.Gift red = server.ext.usableGifts(user.userId).stream().filter(g -> String.valueOf(g.id).equals(rid)).findFirst().orElse(null);
        BigDecimal fromCard = BigDecimal.ZERO;
        BigDecimal fromBalance = BigDecimal.ZERO;
        BigDecimal left = total;
        if (!rid.isEmpty() && red == null) {
            return AppServer.fail(0, "该红包不可用");
        } else if (red != null && "4".equals(red.type)) {
            for (Object[] item : items) {
                if (!"99999".equals(((AppServer.Goods) item[0]).goods_class_id)) {
                    return AppServer.fail(0, "体验金只能用于新手专区的商品");
                }
            }
            if (new BigDecimal(red.amount).compareTo(total) < 0) {
                return AppServer.fail(0, "体验金不足以支付本次夺宝");
            }
            left = BigDecimal.ZERO;
        } else if (red != null) {
            if (total.compareTo(new BigDecimal(red.limit)) < 0) {
                return AppServer.fail(0, "满" + red.limit + "夺宝币才能使用该红包");
            }
            left = left.subtract(left.min(new BigDecimal(red.balance)));
        }
        if ("1".equals(r.get("pcflag").trim())) {
            fromCard = left.min(user.goods_card_amount);
            left = left.subtract(fromCard);
        }
        if ("1".equals(r.get("isUseMoney").trim())) {
            fromBalance = left.min(user.account_remain_amount);
            left = left.subtract(fromBalance);
        }
        if (left.signum() > 0) {
            return AppServer.fail(0, "余额不足，还需" + AppServer.money(left) + "夺宝币，请先充值");
        }
        tokens.remove(r.get("APKmemberPayToken"));
        if (red != null) {
            server.ext.spend(red);
        }
        user.goods_card_amount = user.goods_card_amount.subtract(fromCard);
        user.account_remain_amount = user.account_remain_amount.subtract(fromBalance);
        long at = now();
        JsonArray bought = new JsonArray();
        for (Object[] item : items) {
            Purchase x = buy(user, (AppServer.Goods) item[0], (AppServer.Period) item[1], (Integer) item[2], r.get("ip"), at);
            JsonObject o = new JsonObject();
            o.addProperty("goods_id", ((AppServer.Goods) item[0]).goods_id);
            o.addProperty("goods_stage", String.valueOf(((AppServer.Period) item[1]).stage));
            o.addProperty("buy", x.count);
            o.addProperty("codes", x.codes.stream().map(String::valueOf).collect(Collectors.joining(",")));
            bought.add(o);
        }
        System.out.println("[AppServer] pay.do uid=" + user.userId + " paid " + AppServer.money(total) + ": " + bought);
        JsonObject a = AppServer.ok("支付成功");
        a.addProperty("red_type", red == null ? "" : red.type);
        a.addProperty("account_remain_amount", AppServer.money(user.account_remain_amount));
        a.add("yg_pay_array", bought);
        return a;
    }

    /** a purchase: the codes, the sold count; a period that sells out is drawn and the goods' next period opens */
    Purchase buy(AppServer.User user, AppServer.Goods g, AppServer.Period p, int times, String ip, long at) {
        Purchase x = new Purchase();
        x.sid = p.sid;
        x.userId = user.userId;
        x.ip = ip == null || ip.trim().isEmpty() ? "" : ip.trim();
        x.count = times;
        x.at = at;
        x.time = Instant.ofEpochMilli(at).atZone(AppServer.ZONE).format(MS);
        x.codes.addAll(take(g, p, times));
        purchases.add(x);
        p.have += times;
        if (p.have == g.total()) {
            draw(g, p, at);
            AppServer.Period next = new AppServer.Period();
            int sid = 0;
            for (AppServer.Goods any : server.seed.goods) {
                for (AppServer.Period q : any.periods) {
                    sid = Math.max(sid, Integer.parseInt(q.sid));
                }
            }
            next.sid = String.valueOf(sid + 1);
            next.stage = p.stage + 1;
            next.start = Instant.ofEpochMilli(at).atZone(AppServer.ZONE).format(AppServer.TIME);
            g.periods.add(next);
        }
        return x;
    }

    // ---- outside pay channels (billing: every order stays unpaid) ----

    /**
     * user_info.do operation=recharge recharge_money, recharge_trade_type: an order for that outside pay channel, as
     * the app's pay code reads it (result_json / recharge_url). Nothing is ever paid.
     */
    JsonObject recharge(AppServer.Req r) {
        String type = r.get("recharge_trade_type").trim();
        BigDecimal money;
        try {
            money = new BigDecimal(r.get("recharge_money").trim());
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) {
            return AppServer.fail(0, "充值金额必须大于0");
        }
        boolean offered = false;
        for (JsonObject o : AppServer.iterable(data.pay_options)) {
            offered |= o.get("type").getAsString().equals(type);
        }
        if (!offered) {
            return AppServer.fail(101, "暂不支持该支付方式，请选择其他支付方式");
        }
        AppServer.User u = r.user;
        Trade t = new Trade();
        t.at = now();
        t.no = "R" + Instant.ofEpochMilli(t.at).atZone(AppServer.ZONE).format(TRADE) + String.format("%04d", ++tradeSeq);
        t.uid = u.userId;
        t.type = type;
        t.money = money;
        trades.put(t.no, t);
        String yuan = money.setScale(2, RoundingMode.HALF_UP).toPlainString();
        JsonObject pay = data.pay;
        JsonObject order = new JsonObject();
        String resultJson;
        String url = server.wxUrl() + "/pay/" + type + "?trade=" + t.no;
        switch (type) {
            case "ZFB_APP":
            case "ZFB_APP1": {
                String info = "partner=\"" + pay.getAsJsonObject("alipay").get("partner").getAsString() + "\"&seller_id=\""
                        + pay.getAsJsonObject("alipay").get("seller").getAsString() + "\"&out_trade_no=\"" + t.no
                        + "\"&subject=\"夺宝币充值\"&total_fee=\"" + yuan + "\"&notify_url=\"" + server.wxUrl() + "/pay/notify/alipay\"";
                String sign = Base64.getEncoder().encodeToString(AppServer.md5(info).getBytes(StandardCharsets.UTF_8));
                order.addProperty("msg", info);
                order.addProperty("sign", sign);
                // ZFB_APP1 hands the signed order string to Alipay as it is
                resultJson = type.equals("ZFB_APP") ? order.toString() : info + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
                break;
            }
            case "ZWX_WX_APP":
            case "WX_GZH": {
                JsonObject wx = pay.getAsJsonObject("wechat");
                order.addProperty("appId", wx.get("appId").getAsString());
                order.addProperty("partnerId", wx.get("partnerId").getAsString());
                order.addProperty("prepayId", "wx" + t.no);
                order.addProperty("nonceStr", AppServer.md5(t.no).substring(0, 16));
                order.addProperty("timeStamp", String.valueOf(t.at / 1000));
                order.addProperty("package", "Sign=WXPay");
                order.addProperty("sign", AppServer.md5(order.toString()).toUpperCase());
                resultJson = order.toString();
                break;
            }
            case "ZWX_WX_H5":
                // WeChat's own H5 pay page (outside): the zwxpay library opens it, its order check answers
                resultJson = "https://wx.tenpay.example/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx" + t.no;
                break;
            case "WFT_WX_APP":
            case "WFT_WX_WAP":
                resultJson = AppServer.md5("wft" + t.no);
                break;
            case "JD_APP": {
                JsonObject jd = pay.getAsJsonObject("wepay");
                order.addProperty("merchantNum", jd.get("merchantNum").getAsString());
                order.addProperty("merchantSign", jd.get("merchantSign").getAsString());
                order.addProperty("merchantUserId", u.userId);
                order.addProperty("merchantMobile", u.mobilePhone);
                order.addProperty("merchantRemark", "cart");
                order.addProperty("tradeNum", t.no);
                order.addProperty("tradeName", "夺宝币充值");
                order.addProperty("tradeDescription", "一元夺宝 " + yuan + "元");
                order.addProperty("tradeTime", Instant.ofEpochMilli(t.at).atZone(AppServer.ZONE).format(SECONDS));
                order.addProperty("tradeAmount", money.movePointRight(2).longValue());
                order.addProperty("currency", "CNY");
                order.addProperty("notifyUrl", jd.get("notifyUrl").getAsString());
                resultJson = order.toString();
                break;
            }
            case "JHF":
            case "JHF_WX_APP":
            case "JHF_ZFB_APP": {
                JsonObject jhf = pay.getAsJsonObject("valnoza");
                Map<String, String> fields = new LinkedHashMap<>();
                fields.put("merid", jhf.get("merid").getAsString());
                fields.put("mername", jhf.get("mername").getAsString());
                fields.put("policyid", jhf.get("policyid").getAsString());
                fields.put("merorderid", t.no);
                fields.put("paymoney", yuan);
                fields.put("productname", "夺宝币充值");
                fields.put("productdesc", "一元夺宝账户充值");
                fields.put("userid", u.userId);
                fields.put("username", u.nickName);
                fields.put("email", "");
                fields.put("phone", u.mobilePhone);
                fields.put("extra", "");
                fields.put("custom", "cart");
                // as the Valnoza pay server checks it: md5 of field=value joined by & in this order, then the merchant key
                String joined = fields.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
                fields.put("md5", AppServer.md5(joined + jhf.get("key").getAsString()));
                fields.put("version", "1.0");
                resultJson = AppServer.GSON.toJson(fields);
                break;
            }
            case "IAPP_APK": {
                // as a merchant's server does, the order is placed with the pay server, which issues its transid
                JsonObject fentenix = pay.getAsJsonObject("fentenix");
                JsonObject placed = new JsonObject();
                placed.addProperty("AppID", fentenix.get("appid").getAsString());
                placed.addProperty("AppUserID", u.mobilePhone);
                placed.addProperty("WaresName", "夺宝币充值");
                placed.addProperty("Price", money.movePointRight(2).intValue());
                placed.addProperty("CpOrderID", t.no);
                JsonObject issued = StandIn.post(fentenix.get("server").getAsString() + "/order", "application/json", placed.toString());
                if (issued == null || issued.get("RetCode").getAsInt() != 0) {
                    trades.remove(t.no);
                    return AppServer.fail(0, "下单失败，请选择其他支付方式");
                }
                order.addProperty("appid", fentenix.get("appid").getAsString());
                order.addProperty("transid", issued.get("TransID").getAsString());
                resultJson = order.toString();
                break;
            }
            case "HY_WX_APK": {
                // the bill is placed with the pay server, which issues its token
                JsonObject hy = pay.getAsJsonObject("pribetra");
                String bill = "agent_id=" + hy.get("agent_id").getAsString() + "&agent_bill_id=" + t.no + "&pay_type="
                        + hy.get("pay_type").getAsString() + "&pay_amt=" + yuan;
                JsonObject issued = StandIn.post(hy.get("server").getAsString() + "/Bill", "application/x-www-form-urlencoded", bill);
                if (issued == null || !"0000".equals(issued.get("ret_code").getAsString())) {
                    trades.remove(t.no);
                    return AppServer.fail(0, "下单失败，请选择其他支付方式");
                }
                order.addProperty("token_id", issued.get("token_id").getAsString());
                order.addProperty("agent_id", hy.get("agent_id").getAsString());
                order.addProperty("agent_bill_id", t.no);
                order.addProperty("pay_type", hy.get("pay_type").getAsString());
                resultJson = order.toString();
                break;
            }
            default:
                // the web pay pages (Alipay web, CMB, UnionPay)
                resultJson = "";
                break;
        }
        System.out.println("[AppServer] recharge uid=" + u.userId + " " + type + " " + yuan + " trade " + t.no + " (unpaid)");
        JsonObject a = AppServer.ok("订单已生成");
        a.addProperty("tradeNumber", t.no);
        a.addProperty("result_type", 0);
        a.addProperty("result_json", resultJson);
        a.addProperty("recharge_url", url);
        return a;
    }

    /** check_recharge_type.do tradeNumber: type 1 once the order is paid; an outside order stays unpaid */
    JsonObject checkRecharge(AppServer.Req r) {
        Trade t = trades.get(r.get("tradeNumber").trim());
        if (t == null || !t.uid.equals(r.user.userId)) {
            return AppServer.fail(0, "充值订单不存在");
        }
        JsonObject a = AppServer.ok(t.paid ? "充值成功" : "充值未到账，订单未支付");
        a.addProperty("type", t.paid ? 1 : 0);
        return a;
    }

    /** /wx/pay/<type>?trade=: the web pay page of an order (Alipay web, CMB, UnionPay): the order, unpaid */
    void payPage(HttpExchange exchange) throws IOException {
        try {
            String type = exchange.getRequestURI().getPath().substring((AppServer.WX + "/pay/").length());
            AppServer.Req req = new AppServer.Req(AppServer.form(exchange.getRequestURI().getRawQuery(), null));
            Trade t;
            synchronized (server) {
                t = trades.get(req.get("trade"));
            }
            String name = type;
            for (JsonObject o : AppServer.iterable(data.pay_options)) {
                if (o.get("type").getAsString().equals(type)) {
                    name = o.get("name").getAsString();
                }
            }
            String html = t == null || !t.type.equals(type) ? AppServer.html("订单不存在", "<p>" + AppServer.escape(req.get("trade")) + "</p>")
                    : AppServer.html(name, "<p>订单 " + t.no + "</p><p>金额 " + AppServer.money(t.money) + " 元</p><p>"
                            + (t.paid ? "已支付" : "未支付：该支付渠道无法在此完成付款") + "</p>");
            StandIn.send(exchange, t == null ? 404 : 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // ---- prizes and shares ----

    /** the prize of a won period (made when first asked for) */
    Prize prizeOf(String sid) {
        return prizes.computeIfAbsent(sid, k -> new Prize());
    }

    /** the won period of the request (gid + period) if the user won it, else null */
    AppServer.Period won(AppServer.Req r, String gid, String period) {
        AppServer.Goods g = goods(r.get(gid));
        AppServer.Period p = g == null ? null : stage(g, r.get(period).isEmpty() ? "-" : r.get(period));
        Draw d = p == null ? null : announced(p);
        return d != null && d.winner.userId.equals(r.user.userId) ? p : null;
    }

    String goodsType(AppServer.Goods g) {
        return data.goods_types.getOrDefault(g.goods_id, "1");
    }

    /** a won period as New_PrizeActivity reads it (PrizeBean) */
    JsonObject prize(String sid, List<Purchase> mine) {
        AppServer.Goods g = goodsOf(sid);
        AppServer.Period p = period(sid);
        Draw d = draws.get(sid);
        Prize z = prizeOf(sid);
        JsonObject o = new JsonObject();
        o.addProperty("goods_id", Integer.parseInt(g.goods_id));
        o.addProperty("goods_stage", p.stage);
        o.addProperty("goods_title", g.goods_title);
        o.add("goods_image", AppServer.GSON.toJsonTree(g.images));
        o.addProperty("goods_total", g.total());
        o.addProperty("goods_type", goodsType(g));
        o.addProperty("goods_value", String.valueOf(g.goods_money));
        o.addProperty("is_speed", String.valueOf(g.is_speed));
        o.addProperty("goods_announce_num", d.lucky);
        o.addProperty("goods_announce_time", d.announce);
        o.addProperty("user_id", Integer.parseInt(d.winner.userId));
        o.addProperty("user_buy", count(mine));
        o.addProperty("goods_post_status", z.status);
        o.addProperty("send_type", z.sendType);
        o.addProperty("address", z.address);
        o.addProperty("bank_info", z.bankInfo);
        o.addProperty("company", z.company);
        o.addProperty("express_no", z.expressNo);
        o.addProperty("goods_can_show", "true");
        o.addProperty("goods_has_show", String.valueOf(z.shown));
        o.addProperty("publish_share_online_time", data.share_online_time);
        o.addProperty("share_switch", "1");
        o.addProperty("share_status", z.shareStatus);
        o.addProperty("check_time", z.checkTime);
        o.addProperty("remark", "");
        return o;
    }

    /** confirm_address_config.do: the ways a virtual prize can be received (ChooseAddressWayBean) */
    JsonObject receiveWays(AppServer.Req r) {
        JsonObject a = AppServer.ok("成功");
        a.addProperty("config", data.receive_ways.toString());
        return a;
    }

    /**
     * confirmAddress.do gid, period, address (JSON), bank_id: how the winner receives the prize, once: an address (the
     * goods are sent at once, with an express number), agreeRecharge 2 (its value goes to the balance: done), an Alipay
     * account or a bound bank card (the money is sent).
     */
    JsonObject confirmAddress(AppServer.Req r) {
        AppServer.Period p = won(r, "gid", "period");
        if (p == null) {
            return AppServer.fail(0, "您没有获得该期商品");
        }
        Prize z = prizeOf(p.sid);
        if (z.status != 0) {
            return AppServer.fail(0, "该奖品已确认过领取方式");
        }
        AppServer.Goods g = goodsOf(p.sid);
        JsonObject address;
        try {
            address = AppServer.GSON.fromJson(r.get("address").isEmpty() ? "{}" : r.get("address"), JsonObject.class);
        } catch (RuntimeException e) {
            return AppServer.fail(0, "地址信息有误");
        }
        String bankId = r.get("bank_id").trim();
        String agree = address.has("agreeRecharge") ? address.get("agreeRecharge").getAsString() : "0";
        if (!bankId.isEmpty()) {
            AppServer.Bank bank = r.user.deliver_bank_array.stream().filter(b -> String.valueOf(b.id).equals(bankId)).findFirst().orElse(null);
            if (bank == null) {
                return AppServer.fail(0, "请选择已绑定的银行卡");
            }
            z.sendType = "4";
            z.bankInfo = AppServer.GSON.toJson(bank);
            z.status = 2;
        } else if ("2".equals(agree)) {
            z.sendType = "2";
            address.addProperty("rechargeSn", "C" + p.sid + "-" + r.user.userId);
            r.user.account_remain_amount = r.user.account_remain_amount.add(BigDecimal.valueOf(g.goods_money));
            z.status = 4;
        } else if ("1".equals(agree)) {
            if (!address.has("zfbAccount") || address.get("zfbAccount").getAsString().trim().isEmpty()) {
                return AppServer.fail(0, "请填写支付宝账号");
            }
            z.sendType = "3";
            z.status = 2;
        } else {
            for (String field : new String[] { "consignee", "mobile", "province", "street" }) {
                if (!address.has(field) || address.get(field).getAsString().trim().isEmpty()) {
                    return AppServer.fail(0, "请选择完整的收货地址");
                }
            }
            z.sendType = "1";
            z.company = data.express_company;
            z.expressNo = String.valueOf(Math.abs(AppServer.md5("express" + p.sid).hashCode()));
            z.status = 2;
        }
        z.address = address.toString();
        System.out.println("[AppServer] confirmAddress.do period " + p.sid + " uid=" + r.user.userId + ": " + z.address + (bankId.isEmpty() ? "" : " bank " + bankId));
        return AppServer.ok("确认成功");
    }

    /** ygb_goods_receipt.do gid, period: the winner confirms he received the prize */
    JsonObject receipt(AppServer.Req r) {
        AppServer.Period p = won(r, "gid", "period");
        if (p == null) {
            return AppServer.fail(0, "您没有获得该期商品");
        }
        Prize z = prizeOf(p.sid);
        if (z.status != 2) {
            return AppServer.fail(0, z.status == 0 ? "请先确认收货地址" : "该奖品已确认收货");
        }
        z.status = 4;
        return AppServer.ok("确认收货成功");
    }

    /** share_friendCircle.do gid, period: what the winner shares to WeChat moments (PrizeShareBean as shareMessage) */
    JsonObject shareContent(AppServer.Req r) {
        AppServer.Period p = won(r, "gid", "period");
        if (p == null) {
            return AppServer.fail(0, "您没有获得该期商品");
        }
        AppServer.Goods g = goodsOf(p.sid);
        JsonObject m = new JsonObject();
        m.addProperty("share_title", "我在一元夺宝获得了" + g.goods_title);
        m.addProperty("share_content", data.prize_share_content);
        m.addProperty("share_url", data.share_url.replace("{goods_id}", g.goods_id).replace("{stage}", String.valueOf(p.stage)));
        m.addProperty("img_url", g.images.get(0));
        m.addProperty("publishShareMessage", "分享到朋友圈|截图上传|审核通过后获得奖励");
        m.addProperty("giveMoney", 1);
        m.addProperty("commission_percentage", 0);
        JsonObject a = AppServer.ok("成功");
        a.addProperty("shareMessage", m.toString());
        return a;
    }

    /** share_success.do gid, period: the share to WeChat moments went out; a screenshot is due next */
    JsonObject shareDone(AppServer.Req r) {
        AppServer.Period p = won(r, "gid", "period");
        if (p == null) {
            return AppServer.fail(0, "您没有获得该期商品");
        }
        if ("0".equals(prizeOf(p.sid).shareStatus)) {
            prizeOf(p.sid).shareStatus = "1";
        }
        return AppServer.ok("分享成功，请上传朋友圈截图");
    }

    /** upload_screenshot.do share_image_list, share_goods_id, share_goods_stage: the screenshot of the share, to review */
    JsonObject uploadScreenshot(AppServer.Req r) {
        AppServer.Period p = won(r, "share_goods_id", "share_goods_stage");
        if (p == null) {
            return AppServer.fail(0, "您没有获得该期商品");
        }
        Prize z = prizeOf(p.sid);
        if (!"1".equals(z.shareStatus) && !"4".equals(z.shareStatus)) {
            return AppServer.fail(0, "请先分享到朋友圈");
        }
        if (images(r.get("share_image_list"), "shot_" + p.sid).isEmpty()) {
            return AppServer.fail(0, "请上传截图");
        }
        z.shareStatus = "2";
        z.checkTime = now();
        return AppServer.ok("上传成功，请等待审核");
    }

    /** saves the pictures of a list of Base64 images as name_i.jpg; their addresses */
    List<String> images(String list, String name) {
        List<String> urls = new ArrayList<>();
        for (String image : list.split(",")) {
            if (image.trim().isEmpty()) {
                continue;
            }
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(image.trim());
            } catch (IllegalArgumentException e) {
                return new ArrayList<>();
            }
            String file = name + "_" + urls.size() + ".jpg";
            pictures.put(file, bytes);
            urls.add(server.wxUrl() + "/share/" + file);
        }
        return urls;
    }

    /**
     * user_info.do operation=share_order share_goods_id, share_goods_stage, share_title, share_content, share_image_list
     * (Base64 pictures): the winner's share of a prize he received, once, with a title, a text and pictures.
     */
    JsonObject publishShare(AppServer.Req r) {
        AppServer.Period p = won(r, "share_goods_id", "share_goods_stage");
        if (p == null) {
            return AppServer.fail(0, "您没有获得该期商品，不能晒单");
        }
        Prize z = prizeOf(p.sid);
        if (z.status != 4) {
            return AppServer.fail(0, "确认收货后才能晒单");
        }
        if (z.shown) {
            return AppServer.fail(0, "该期商品已经晒过单了");
        }
        if (r.get("share_title").trim().isEmpty() || r.get("share_content").trim().isEmpty()) {
            return AppServer.fail(0, "晒单标题和内容不能为空");
        }
        Share sh = new Share();
        sh.id = shares.size() + 1;
        sh.images = images(r.get("share_image_list"), "share" + sh.id);
        if (sh.images.isEmpty()) {
            return AppServer.fail(0, "请上传晒单图片");
        }
        sh.userId = r.user.userId;
        sh.sid = p.sid;
        sh.title = r.get("share_title").trim();
        sh.content = r.get("share_content").trim();
        sh.at = now();
        shares.add(sh);
        z.shown = true;
        return AppServer.ok("晒单成功");
    }

    /** user_info.do operation=share_comment share_order_id, share_comment_content */
    JsonObject comment(AppServer.Req r) {
        Share sh = shares.stream().filter(x -> String.valueOf(x.id).equals(r.get("share_order_id").trim())).findFirst().orElse(null);
        if (sh == null) {
            return AppServer.fail(0, "该晒单不存在");
        }
        if (r.get("share_comment_content").trim().isEmpty()) {
            return AppServer.fail(0, "评论内容不能为空");
        }
        sh.comments.add(new String[] { r.user.userId, r.get("share_comment_content").trim(), String.valueOf(now()) });
        return AppServer.ok("评论成功");
    }

    /** a share as the share lists read it (YgRecordBean) */
    JsonObject share(Share sh) {
        AppServer.Goods g = goodsOf(sh.sid);
        AppServer.Period p = period(sh.sid);
        JsonObject o = record(g, p, sh.userId, of(sh.sid, sh.userId));
        o.addProperty("id", String.valueOf(sh.id));
        o.addProperty("goods_show_id", String.valueOf(p.stage));
        o.addProperty("share_time", sh.at);
        o.addProperty("share_title", sh.title);
        o.addProperty("share_subtitle", sh.title);
        o.addProperty("share_content", sh.content);
        o.add("share_image", AppServer.GSON.toJsonTree(sh.images));
        JsonArray discuss = new JsonArray();
        for (String[] c : sh.comments) {
            JsonObject d = new JsonObject();
            d.addProperty("share_discuss_user_name", buyer(c[0]).nickName);
            d.addProperty("share_discuss_user_icon", buyer(c[0]).icon);
            d.addProperty("share_discuss_content", c[1]);
            d.addProperty("share_discuss_time", c[2]);
            discuss.add(d);
        }
        o.add("share_discuss_array", discuss);
        return o;
    }

    /** /wx/share/<name>: a picture of a share */
    void picture(HttpExchange exchange) throws IOException {
        try {
            byte[] bytes;
            synchronized (server) {
                bytes = pictures.get(exchange.getRequestURI().getPath().substring((AppServer.WX + "/share/").length()));
            }
            if (bytes == null) {
                StandIn.send(exchange, 404, "text/plain; charset=UTF-8", "没有这张图片".getBytes(StandardCharsets.UTF_8));
            } else {
                StandIn.send(exchange, 200, "image/jpeg", bytes);
            }
        } finally {
            exchange.close();
        }
    }
}
