/*
 * Part of the stand-in for the app's own backend (see AppServer): the endpoints of partner, commission, score, recharge, discover, member bill.
 * Its own data (red packets, score and commission records, invites, recharges and recharge cards, rebates, member bills,
 * the discover and third-party lists) is seeded from /server/app/seed-ext.json; the users' balance, commission and
 * score are the store's. It also serves the files that the web pages offer for download (/wx/download/...).
 */
package server.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import server.StandIn;

final class ExtApi {

    /** a red packet, for a cart of at least limit; state ready, used; a ready one past time_end is expired */
    static final class Gift {
        int id;
        String uid, type, title, amount, balance, limit, time_begin, time_end, desc, state;
    }

    static final class Score {
        String uid, time, type;
        int score;
    }

    static final class Invite {
        String uid, name, time;
        int score;
    }

    /** a commission record: change_type 1 in, 2 out; check_status of an out record 0 pending, 1 done */
    static final class Brokerage {
        String uid, change_type, sn, nickname, time;
        BigDecimal money;
        int trade_type, check_status;
    }

    static final class Recharge {
        String uid, channel, order_number, status, time;
        BigDecimal money;
    }

    static final class Card {
        String no, pwd, used_by;
        BigDecimal money;
    }

    static final class Rebate {
        String uid, addTime, rechargeSn, money, rebate;
    }

    static final class ShareBill {
        String uid, addTime, name, image, rechargeNo;
        int shareNumber, lotteryNumber, money;
    }

    static final class TransferRed {
        String aid, title, amount, desc;
        int score;
    }

    static final class Data {
        List<Gift> gifts = new ArrayList<>();
        List<Score> scores = new ArrayList<>();
        List<Invite> invites = new ArrayList<>();
        List<Brokerage> brokerage = new ArrayList<>();
        Map<String, String> trade_types = new HashMap<>();
        Map<String, String> check_states = new HashMap<>();
        int withdraw_times, withdraw_least;
        List<Recharge> recharges = new ArrayList<>();
        List<Card> recharge_cards = new ArrayList<>();
        JsonObject rebate_rule;
        List<Rebate> rebates = new ArrayList<>();
        List<ShareBill> share_bills = new ArrayList<>();
        Map<String, Integer> lotteries_left = new HashMap<>();
        JsonObject partner;
        JsonObject invite_reward;
        List<TransferRed> transfer_reds = new ArrayList<>();
        JsonArray discovery;
        JsonArray third_party;
        String member_ad;
    }

    private final AppServer server;
    private final Data data;
    /** get_commission_token.do: the tokens given out (each good for one withdrawal) and their users */
    private final Map<String, String> commissionTokens = new HashMap<>();

    ExtApi(AppServer server) {
        this.server = server;
        try (InputStream in = ExtApi.class.getResourceAsStream("/server/app/seed-ext.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{wx}", server.wxUrl());
            data = AppServer.GSON.fromJson(text, Data.class);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("seed /server/app/seed-ext.json", e);
        }
    }

    void routes() {
        server.on("user_info.do#gift", AppServer.Auth.USER, this::gifts);
        server.on("user_info.do#invite_friend", AppServer.Auth.USER, this::invites);
        server.on("user_info.do#score_in", AppServer.Auth.USER, r -> scores(r, true));
        server.on("user_info.do#score_out", AppServer.Auth.USER, r -> scores(r, false));
        server.on("user_info.do#money_all", AppServer.Auth.USER, this::recharges);
        // the outside pay types of a recharge are the cart's (ShopApi); the recharge card is this module's
        AppServer.Route payRecharge = server.routes.get("user_info.do#recharge");
        server.on("user_info.do#recharge", AppServer.Auth.USER, r -> recharge(r, payRecharge));
        server.on("partnerData.do", AppServer.Auth.USER, this::partnerData);
        server.on("partnerApply.do", AppServer.Auth.USER, this::partnerApply);
        server.on("brokerage_record.do", AppServer.Auth.USER, this::brokerageRecord);
        server.on("brokerage_withdraw_times.do", AppServer.Auth.USER, this::withdrawTimes);
        server.on("get_brokerage_usable.do", AppServer.Auth.USER, this::brokerageUsable);
        server.on("get_brokerage_type_and_bmoney.do", AppServer.Auth.USER, this::inviteReward);
        server.on("get_commission_token.do", AppServer.Auth.USER, this::commissionToken);
        server.on("Present_application.do", AppServer.Auth.USER, this::withdraw);
        server.on("select_tg_brokerage_ranking_list.do", AppServer.Auth.USER, this::brokerageRanking);
        server.on("transfer_red_list.do", AppServer.Auth.OPTIONAL, this::transferRedList);
        server.on("score_transfer_red.do", AppServer.Auth.USER, this::scoreTransferRed);
        server.on("get_rebate_activity_rule.do", AppServer.Auth.OPTIONAL, this::rebateRule);
        server.on("get_rebate_list.do", AppServer.Auth.USER, this::rebates);
        server.on("memberShareBillList.do", AppServer.Auth.USER, this::memberShareBills);
        server.on("selectShareBillTotal.do", AppServer.Auth.USER, this::shareBillTotal);
        server.on("memberLottery.do", AppServer.Auth.USER, this::memberLottery);
        server.on("lotteryList.do", AppServer.Auth.USER, this::lotteryList);
        server.on("member_ad.do", AppServer.Auth.USER, r -> {
            JsonObject a = AppServer.ok("成功");
            a.addProperty("url", data.member_ad);
            return a;
        });
        server.on("select_mobile_discovery.do", AppServer.Auth.OPTIONAL, r -> list(r, "data", data.discovery));
        server.on("thridPartyList.do", AppServer.Auth.OPTIONAL, r -> list(r, "thridPartyList", data.third_party));
        server.http.createContext(AppServer.WX + "/download/", this::download);
    }

    // ---- red packets, score, invites, recharges (user_info.do) ----

    /** user_info.do operation=gift: the user's red packets, ready ones and used or expired ones (usageState Y / G) */
    JsonObject gifts(AppServer.Req r) {
        long now = System.currentTimeMillis();
        List<JsonObject> ready = new ArrayList<>();
        List<JsonObject> over = new ArrayList<>();
        for (Gift g : mine(data.gifts, r, g -> g.uid)) {
            long end = g.time_end.isEmpty() ? 0 : AppServer.millis(g.time_end);
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("type", g.type);
            o.addProperty("title", g.title);
            o.addProperty("amount", g.amount);
            o.addProperty("balance", g.balance);
            o.addProperty("time_begin", AppServer.millis(g.time_begin));
            o.addProperty("time_end", end);
            o.addProperty("desc", g.desc);
            if (ready(g, now)) {
                ready.add(o);
            } else {
                o.addProperty("usageState", "used".equals(g.state) ? "Y" : "G");
                over.add(o);
            }
        }
        JsonObject a = AppServer.ok("成功");
        a.add("gift_ready_array", page(r, ready));
        a.add("gift_over_array", page(r, over));
        return a;
    }

    static boolean ready(Gift g, long now) {
        return "ready".equals(g.state) && (g.time_end.isEmpty() || AppServer.millis(g.time_end) >= now);
    }

    /** the user's ready red packets, what the cart may pay with */
    List<Gift> usableGifts(String uid) {
        long now = System.currentTimeMillis();
        return data.gifts.stream().filter(g -> g.uid.equals(uid) && ready(g, now)).collect(Collectors.toList());
    }

    /** a red packet paid with: used up */
    void spend(Gift g) {
        g.state = "used";
        g.balance = "0.00";
    }

    /** user_info.do operation=invite_friend: the friends the user invited, newest first, with the score each brought */
    JsonObject invites(AppServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (Invite i : newest(mine(data.invites, r, i -> i.uid), i -> i.time)) {
            JsonObject o = new JsonObject();
            o.addProperty("name", i.name);
            o.addProperty("time", i.time + ":00.0");
            o.addProperty("score", String.valueOf(i.score));
            list.add(o);
        }
        JsonObject a = AppServer.ok("成功");
        a.add("invite_friend_array", page(r, list));
        return a;
    }

    /** user_info.do operation=score_in / score_out: where the score came from, or what it was spent on (both read as score_in_array) */
    JsonObject scores(AppServer.Req r, boolean in) {
        List<JsonObject> list = new ArrayList<>();
        for (Score s : newest(mine(data.scores, r, s -> s.uid), s -> s.time)) {
            if (s.score > 0 == in) {
                JsonObject o = new JsonObject();
                o.addProperty("time", AppServer.millis(s.time));
                o.addProperty("type", s.type);
                o.addProperty("score", String.valueOf(Math.abs(s.score)));
                list.add(o);
            }
        }
        JsonObject a = AppServer.ok("成功");
        a.add("score_in_array", page(r, list));
        return a;
    }

    /** user_info.do operation=money_all: the user's recharges, newest first */
    JsonObject recharges(AppServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (Recharge c : newest(mine(data.recharges, r, c -> c.uid), c -> c.time)) {
            JsonObject o = new JsonObject();
            o.addProperty("channel", c.channel);
            o.addProperty("time", AppServer.millis(c.time));
            o.addProperty("order_number", c.order_number);
            o.addProperty("money", AppServer.money(c.money));
            o.addProperty("status", c.status);
            list.add(o);
        }
        JsonObject a = AppServer.ok("成功");
        a.add("money_recharge_array", page(r, list));
        return a;
    }

    /**
     * user_info.do operation=recharge: recharge_trade_type YG_CARD with yg_recharge_card_no / _pwd: a card the server knows
     * adds its value to the balance, once; the other (outside) pay types go to the cart's recharge.
     */
    JsonObject recharge(AppServer.Req r, AppServer.Route payRecharge) {
        if (!"YG_CARD".equals(r.get("recharge_trade_type"))) {
            return payRecharge != null ? payRecharge.handler.apply(r) : AppServer.fail(0, "暂不支持该充值方式");
        }
        Card card = data.recharge_cards.stream().filter(c -> c.no.equals(r.get("yg_recharge_card_no").trim())).findFirst().orElse(null);
        if (card == null || !card.pwd.equals(r.get("yg_recharge_card_pwd").trim())) {
            return AppServer.fail(0, "购物卡卡号或密码错误");
        }
        if (card.used_by != null) {
            return AppServer.fail(0, "该购物卡已被使用");
        }
        card.used_by = r.user.userId;
        r.user.account_remain_amount = r.user.account_remain_amount.add(card.money);
        Recharge c = new Recharge();
        c.uid = r.user.userId;
        c.channel = "购物卡";
        c.order_number = card.no;
        c.money = card.money;
        c.status = "成功";
        c.time = now();
        data.recharges.add(c);
        return AppServer.ok("充值成功，" + AppServer.money(card.money) + "夺宝币已到账");
    }

    // ---- partner and commission ----

    /** partnerData.do: the user's way to partnership: invited friends and recharges against the limits */
    JsonObject partnerData(AppServer.Req r) {
        JsonObject a = AppServer.ok("获得合伙人详情");
        a.addProperty("brokerageTotal", AppServer.money(r.user.tg_brokerage_sum));
        a.addProperty("rechangSum", rechargeSum(r.user.userId));
        a.addProperty("consumerSumLimit", data.partner.get("consumerSumLimit").getAsDouble());
        a.addProperty("invitationSum", mine(data.invites, r, i -> i.uid).size());
        a.addProperty("invitationSumLimit", data.partner.get("invitationSumLimit").getAsInt());
        a.addProperty("partnerFlag", Integer.parseInt(r.user.partnerFlag));
        return a;
    }

    /** partnerApply.do info=1: becoming a partner, once the user has invited and recharged enough */
    JsonObject partnerApply(AppServer.Req r) {
        if (!"1".equals(r.get("info"))) {
            return AppServer.fail(0, "暂不支持该申请");
        }
        if ("1".equals(r.user.partnerFlag)) {
            return AppServer.fail(0, "您已经是合伙人");
        }
        int invites = data.partner.get("invitationSumLimit").getAsInt();
        double recharged = data.partner.get("consumerSumLimit").getAsDouble();
        if (mine(data.invites, r, i -> i.uid).size() < invites || rechargeSum(r.user.userId) < recharged) {
            return AppServer.fail(0, "邀请" + invites + "位好友且累计充值满" + (int) recharged + "元后才能申请成为合伙人");
        }
        r.user.partnerFlag = "1";
        return AppServer.ok("恭喜您成为合伙人");
    }

    /** brokerage_record.do btype=1 (in) / 2 (out), tradeType 3 for the transfers to the balance only: as BrokerageBean, newest first */
    JsonObject brokerageRecord(AppServer.Req r) {
        String btype = r.get("btype");
        boolean transfers = "3".equals(r.get("tradeType"));
        List<JsonObject> list = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Brokerage b : newest(mine(data.brokerage, r, b -> b.uid), b -> b.time)) {
            if (!b.change_type.equals(btype) || transfers && b.trade_type != 3) {
                continue;
            }
            total = total.add(b.money);
            JsonObject o = new JsonObject();
            o.addProperty("mid", b.uid);
            o.addProperty("nickname", b.nickname);
            o.addProperty("sn", b.sn);
            o.addProperty("add_time", AppServer.millis(b.time));
            o.addProperty("change_type", b.change_type);
            o.addProperty("money", b.money);
            o.addProperty("trade_type", b.trade_type);
            o.addProperty("trade_type_str", data.trade_types.get(String.valueOf(b.trade_type)));
            o.addProperty("check_status", b.check_status);
            o.addProperty("check_status_str", data.check_states.get(String.valueOf(b.check_status)));
            list.add(o);
        }
        for (JsonObject o : list) {
            o.addProperty("money_total", total);
        }
        JsonObject a = AppServer.ok("成功");
        a.add("List", page(r, list));
        return a;
    }

    /** brokerage_withdraw_times.do: how many withdrawals a month allows, and how many are left this month */
    JsonObject withdrawTimes(AppServer.Req r) {
        JsonObject a = AppServer.ok("成功");
        a.addProperty("maxTimes", String.valueOf(data.withdraw_times));
        a.addProperty("remTimes", Math.max(0, data.withdraw_times - withdrawalsThisMonth(r.user.userId)));
        return a;
    }

    /** get_brokerage_usable.do: the commission that may be withdrawn, and what pending withdrawals hold */
    JsonObject brokerageUsable(AppServer.Req r) {
        BigDecimal frozen = BigDecimal.ZERO;
        for (Brokerage b : mine(data.brokerage, r, b -> b.uid)) {
            if (b.trade_type == 2 && b.check_status == 0) {
                frozen = frozen.add(b.money);
            }
        }
        JsonObject a = AppServer.ok("成功");
        a.addProperty("brokerage_usable", r.user.commision_amount);
        a.addProperty("brokerage_free", frozen);
        return a;
    }

    /** get_brokerage_type_and_bmoney.do: whether inviting a friend is rewarded now, and with how much */
    JsonObject inviteReward(AppServer.Req r) {
        JsonObject a = AppServer.ok("成功");
        a.add("brokerage_give", data.invite_reward.get("brokerage_give"));
        a.add("brokerage_money", data.invite_reward.get("brokerage_money"));
        return a;
    }

    /** get_commission_token.do: a fresh one-time token for the next withdrawal */
    JsonObject commissionToken(AppServer.Req r) {
        byte[] bytes = new byte[12];
        server.random.nextBytes(bytes);
        String token = AppServer.hex(bytes);
        commissionTokens.put(token, r.user.userId);
        JsonObject a = AppServer.ok("成功");
        a.addProperty("token", token);
        return a;
    }

    /** Present_application.do bankId, money, android_CommissionToken: withdrawing commission to a bound bank card */
    JsonObject withdraw(AppServer.Req r) {
        AppServer.User u = r.user;
        String token = r.get("android_CommissionToken");
        if (!u.userId.equals(commissionTokens.get(token))) {
            return AppServer.fail(0, "提现请求已失效，请重新进入提现页面");
        }
        AppServer.Bank bank = u.deliver_bank_array.stream().filter(b -> String.valueOf(b.id).equals(r.get("bankId"))).findFirst().orElse(null);
        if (bank == null) {
            return AppServer.fail(0, "请选择已绑定的银行卡");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(r.get("money").trim());
        } catch (NumberFormatException e) {
            return AppServer.fail(0, "提现金额有误");
        }
        if (money.compareTo(BigDecimal.valueOf(data.withdraw_least)) < 0) {
            return AppServer.fail(0, "佣金提现金额最少为" + data.withdraw_least);
        }
        if (money.compareTo(u.commision_amount) > 0) {
            return AppServer.fail(0, "提现金额超过可用佣金（" + AppServer.money(u.commision_amount) + "）");
        }
        if (withdrawalsThisMonth(u.userId) >= data.withdraw_times) {
            return AppServer.fail(0, "您本月提现次数已达上限");
        }
        commissionTokens.remove(token);
        u.commision_amount = u.commision_amount.subtract(money);
        Brokerage b = new Brokerage();
        b.uid = u.userId;
        b.change_type = "2";
        b.trade_type = 2;
        b.check_status = 0;
        b.money = money;
        b.time = now();
        b.sn = "W" + System.currentTimeMillis();
        data.brokerage.add(b);
        String card = bank.cardNo.substring(Math.max(0, bank.cardNo.length() - 4));
        return AppServer.ok("提现申请已提交，" + AppServer.money(money) + "元将转入" + bank.bankName + "（尾号" + card + "）");
    }

    /** select_tg_brokerage_ranking_list.do: the users by commission earned, and the asking user's place */
    JsonObject brokerageRanking(AppServer.Req r) {
        List<AppServer.User> users = new ArrayList<>(server.seed.users);
        users.sort(Comparator.comparing((AppServer.User u) -> u.tg_brokerage_sum).reversed());
        JsonArray ranking = new JsonArray();
        JsonObject mine = null;
        for (int i = 0; i < users.size(); i++) {
            AppServer.User u = users.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("icon", u.user_icon);
            o.addProperty("mid", u.userId);
            o.addProperty("nickName", u.nickName);
            o.addProperty("tg_brokerage", AppServer.money(u.tg_brokerage_sum));
            o.addProperty("ranking", String.valueOf(i + 1));
            ranking.add(o);
            if (u == r.user) {
                mine = o;
            }
        }
        JsonObject d = new JsonObject();
        d.add("member_ranking", mine);
        d.add("ranking_list", ranking);
        JsonObject a = AppServer.ok("成功");
        a.add("data", d);
        return a;
    }

    // ---- score exchange, rebates, member bills, lists ----

    /** transfer_red_list.do: the red packets that score can be exchanged for */
    JsonObject transferRedList(AppServer.Req r) {
        JsonObject a = AppServer.ok("成功");
        a.add("transfer_red_list", AppServer.GSON.toJsonTree(data.transfer_reds));
        return a;
    }

    /** score_transfer_red.do aid: exchanging score for one of those red packets */
    JsonObject scoreTransferRed(AppServer.Req r) {
        TransferRed t = data.transfer_reds.stream().filter(x -> x.aid.equals(r.get("aid"))).findFirst().orElse(null);
        if (t == null) {
            return AppServer.fail(0, "没有找到该红包");
        }
        AppServer.User u = r.user;
        if (u.score_cnt < t.score) {
            return AppServer.fail(0, "积分不足，兑换该红包需要" + t.score + "积分");
        }
        u.score_cnt -= t.score;
        u.red_gift_cnt++;
        Score s = new Score();
        s.uid = u.userId;
        s.time = now();
        s.type = "兑换红包";
        s.score = -t.score;
        data.scores.add(s);
        Gift g = new Gift();
        g.id = data.gifts.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        g.uid = u.userId;
        g.type = "1";
        g.title = t.title;
        g.amount = t.amount;
        g.balance = AppServer.money(new BigDecimal(t.amount));
        g.time_begin = s.time;
        g.time_end = "";
        g.desc = t.desc;
        g.state = "ready";
        data.gifts.add(g);
        JsonObject a = AppServer.ok("兑换成功");
        a.addProperty("score", u.score_cnt);
        return a;
    }

    /** get_rebate_activity_rule.do: the recharge rebate running now */
    JsonObject rebateRule(AppServer.Req r) {
        JsonObject a = AppServer.ok("成功");
        data.rebate_rule.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
        return a;
    }

    /** get_rebate_list.do: the rebates the user's recharges earned, newest first */
    JsonObject rebates(AppServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (Rebate b : newest(mine(data.rebates, r, b -> b.uid), b -> b.addTime)) {
            JsonObject o = new JsonObject();
            o.addProperty("addTime", AppServer.millis(b.addTime));
            o.addProperty("rechargeSn", b.rechargeSn);
            o.addProperty("money", b.money);
            o.addProperty("rebate", b.rebate);
            list.add(o);
        }
        JsonObject a = AppServer.ok("成功");
        a.add("rebateList", page(r, list));
        return a;
    }

    /** memberShareBillList.do page, size: the member's level, the shares and lottery draws his memberships gave */
    JsonObject memberShareBills(AppServer.Req r) {
        AppServer.User u = r.user;
        AppServer.Level level = server.seed.levels.stream().filter(l -> l.level == u.level).findFirst().orElse(server.seed.levels.get(0));
        List<JsonObject> list = new ArrayList<>();
        for (ShareBill b : newest(mine(data.share_bills, r, b -> b.uid), b -> b.addTime)) {
            JsonObject o = AppServer.GSON.toJsonTree(b).getAsJsonObject();
            o.remove("uid");
            o.addProperty("addTime", AppServer.millis(b.addTime));
            list.add(o);
        }
        JsonObject a = AppServer.ok("成功");
        a.addProperty("levelName", level.levelName);
        a.addProperty("levelSales", level.rechargeSales);
        a.addProperty("lotteryNumber", String.valueOf(data.lotteries_left.getOrDefault(u.userId, 0)));
        a.add("shareTotal", shareBillTotal(r).get("shareTotal"));
        a.add("memberShareBill", page(r, list));
        return a;
    }

    /** selectShareBillTotal.do: the totals of the user's member bills: money, shares and the draws they brought */
    JsonObject shareBillTotal(AppServer.Req r) {
        List<ShareBill> bills = mine(data.share_bills, r, b -> b.uid);
        JsonObject total = new JsonObject();
        total.addProperty("moneyTotal", bills.stream().mapToInt(b -> b.money).sum());
        total.addProperty("shareTotal", bills.stream().mapToInt(b -> b.shareNumber).sum());
        total.addProperty("lotteryNumber", bills.stream().mapToInt(b -> b.lotteryNumber).sum());
        JsonObject a = AppServer.ok("成功");
        a.add("shareTotal", total);
        return a;
    }

    /** memberLottery.do ip: whether the member may draw: the draws he has left */
    JsonObject memberLottery(AppServer.Req r) {
        int left = data.lotteries_left.getOrDefault(r.user.userId, 0);
        if (left <= 0) {
            return AppServer.fail(0, "您暂无抽奖资格，开通会员即可参与抽奖");
        }
        JsonObject a = AppServer.ok("成功");
        a.addProperty("lotteryNumber", left);
        return a;
    }

    /**
     * lotteryList.do memberFlag=1, page, pageSize: the member's usable lottery codes: each member bill brought
     * lotteryNumber codes (its rechargeNo and 01, 02..), the last lotteries_left of them are not drawn yet
     */
    JsonObject lotteryList(AppServer.Req r) {
        List<JsonObject> codes = new ArrayList<>();
        for (ShareBill b : mine(data.share_bills, r, b -> b.uid)) {
            for (int i = 1; i <= b.lotteryNumber; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("lotteryCode", b.rechargeNo + String.format("%02d", i));
                o.addProperty("rechargeNo", b.rechargeNo);
                o.addProperty("addTime", AppServer.millis(b.addTime));
                codes.add(o);
            }
        }
        codes = codes.subList(Math.max(0, codes.size() - data.lotteries_left.getOrDefault(r.user.userId, 0)), codes.size());
        int size = r.getInt("pageSize", AppServer.PAGE_SIZE);
        int from = Math.max(r.getInt("page", 1) - 1, 0) * size;
        JsonArray array = new JsonArray();
        codes.subList(Math.min(from, codes.size()), Math.min(from + size, codes.size())).forEach(array::add);
        JsonObject a = AppServer.ok("成功");
        a.addProperty("total", codes.size());
        a.add("lotteryList", array);
        return a;
    }

    /** select_mobile_discovery.do / thridPartyList.do: a list of links, page by page */
    JsonObject list(AppServer.Req r, String key, JsonArray links) {
        List<JsonObject> list = new ArrayList<>();
        links.forEach(e -> list.add(e.getAsJsonObject()));
        JsonObject a = AppServer.ok("成功");
        a.add(key, page(r, list));
        return a;
    }

    /** /wx/download/<name>: a file the web pages offer; its bytes are made from its name */
    void download(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring((AppServer.WX + "/download/").length());
            if (!name.matches("[\\w.-]+\\.apk")) {
                StandIn.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file = new byte[256 * 1024];
            byte[] seed = AppServer.md5(name).getBytes(StandardCharsets.US_ASCII);
            for (int i = 0; i < file.length; i++) {
                file[i] = seed[i % seed.length];
            }
            StandIn.send(exchange, 200, "application/vnd.android.package-archive", file);
        } finally {
            exchange.close();
        }
    }

    // ---- helpers ----

    <T> List<T> mine(List<T> list, AppServer.Req r, Function<T, String> uid) {
        List<T> found = new ArrayList<>();
        for (T t : list) {
            if (uid.apply(t).equals(r.user.userId)) {
                found.add(t);
            }
        }
        return found;
    }

    static <T> List<T> newest(List<T> list, Function<T, String> time) {
        list.sort(Comparator.comparing(time).reversed());
        return list;
    }

    /** page (from 1) of size (default AppServer.PAGE_SIZE) */
    static JsonArray page(AppServer.Req r, List<JsonObject> list) {
        int size = r.getInt("size", AppServer.PAGE_SIZE);
        int from = Math.max(r.getInt("page", 1) - 1, 0) * size;
        JsonArray array = new JsonArray();
        list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())).forEach(array::add);
        return array;
    }

    double rechargeSum(String uid) {
        return data.recharges.stream().filter(c -> c.uid.equals(uid) && "成功".equals(c.status)).mapToDouble(c -> c.money.doubleValue()).sum();
    }

    int withdrawalsThisMonth(String uid) {
        String month = YearMonth.now(AppServer.ZONE).toString();
        Predicate<Brokerage> mine = b -> b.uid.equals(uid) && b.trade_type == 2 && b.time.startsWith(month);
        return (int) data.brokerage.stream().filter(mine).count();
    }

    static String now() {
        return LocalDateTime.now(AppServer.ZONE).format(AppServer.TIME);
    }
}
