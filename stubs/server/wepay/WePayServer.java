/*
 * Stand-in for the WePay pay server (com.talrinor.wepay's backend). It is billing: it never takes
 * money, and a payment ends unpaid (payFail) unless a test has called setAcceptPayments(true).
 * It speaks the SDK's own protocol (NetClient, EncryptedNetClient, WepayProtocols) and computes each
 * answer from an in-memory store, seeded from /server/wepay/seed.json, and the request.
 */
package server.wepay;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talrinor.app.server.util.Des3Util;
import talrinor.app.server.util.Md5Util;
import talrinor.app.server.util.RsaUtil;

import server.StandIn;

public final class WePayServer {

    /** the public key hard-coded in CertificateCallback: the client turns desKey into the 3DES key with it */
    static final String CERT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXPT1WhrHkiIXtgb+UssvpSw4dF9bN8DV7zRtc\nqV+gZ1yFfRvmVv25NTbJdH3GJwA06cqNlBSC+WYpBKd0xiM5GkFvhpHGIClvedOc5VfHKtLCWQjq\ndXsTHsBpnFNu40guKsXfvugIY6O6skpddqpGOQqmmtZB7im+6DBbsWKYwwIDAQAB";
    /** the SDK's bundled certificate (res/raw/crt), relative to the project root */
    static final String CERTIFICATE_FILE = "src/main/res/raw/crt";
    static final String CONTEXT = "/wepay";

    // ---- the store ----

    static final class Merchant {
        String merchantNum, merchantSign, merchantShortName;
    }

    static final class Bank {
        String bankCodeEn, bankName, bankServiceTel;
        boolean supportDebit, supportCredit, creditNeedCvv, creditNeedValid;
        Map<String, String> bins = new HashMap<>();
    }

    static final class Card {
        String bankCardId, bankCardSource, cardNum, mobile;
        boolean needCompleteCVV, needUpdateValid;
    }

    static final class User {
        String merchantUserId, merchantJdPin, name, idCard, payPwd;
        List<Card> cards = new ArrayList<>();
    }

    static final class Seed {
        List<Merchant> merchants = new ArrayList<>();
        List<Bank> banks = new ArrayList<>();
        List<User> users = new ArrayList<>();
    }

    /** a card number resolved through its BIN */
    static final class Bin {
        Bank bank;
        String type;
    }

    static final class Order {
        String merchantNum, tradeNum, tradeName;
        long amount;
        User user;
        boolean paid;
        String presignCardNum, presignMobile;
        // the SMS code sent for this order and the card it was sent for ("new:<num>" / "bound:<id>")
        String smsCode, smsCard;
    }

    private final Seed seed;
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Order> payTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private boolean acceptPayments = false;
    private HttpServer http;

    private WePayServer(Seed seed) {
        this.seed = seed;
    }

    public static WePayServer start(int port) {
        WePayServer server = new WePayServer(StandIn.seed("/server/wepay/seed.json", Seed.class));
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

    /** Tests only: whether a verified payment is taken (paySuccess) instead of ending unpaid (payFail). */
    public synchronized void setAcceptPayments(boolean accept) {
        acceptPayments = accept;
    }

    public static void main(String[] args) {
        WePayServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("WePay stand-in server at " + server.baseUrl());
    }

    synchronized JsonObject answer(String path, String body) {
        JsonObject answer;
        try {
            if (path.equals("/certificate")) {
                answer = certificate(JsonParser.parseString(body).getAsJsonObject());
            } else {
                JsonObject sdk = JsonParser.parseString(body).getAsJsonObject();
                if (str(sdk, "sdkInternalSign").isEmpty()) {
                    answer = fail("请求未签名");
                } else {
                    String data = Des3Util.decrypt4HexString(Des3Util.DEFAULT_KEY, str(sdk, "data"));
                    if (data == null) {
                        answer = fail("请求数据无法解密");
                    } else {
                        JsonObject p = JsonParser.parseString(data).getAsJsonObject();
                        switch (path) {
                            case "/start": answer = start(p); break;
                            case "/preSign": answer = preSign(p); break;
                            case "/signByNewCard": answer = signByNewCard(p); break;
                            case "/signByBindCard": answer = signByBindCard(p); break;
                            case "/payByPayPwd": answer = payByPayPwd(p); break;
                            case "/payByBindCardSms": answer = payBySms(p, "bound:" + str(p, "uiBankCardId")); break;
                            case "/payByNewCardSms": answer = payBySms(p, "new:" + str(p, "uiBankCardNum")); break;
                            case "/setPayPwd": answer = setPayPwd(p); break;
                            default: return null;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            answer = fail("请求格式有误");
        }
        JsonElement data = answer.get("resultData");
        JsonElement dto = data.isJsonObject() ? data.getAsJsonObject().get("processResDto") : null;
        System.out.println("[WePayServer] " + path + " -> " + answer.get("resultCode")
                + (dto != null ? " " + dto.getAsJsonObject().get("processCode").getAsString() : " " + answer.get("resultMsg").getAsString()));
        return answer;
    }

    // ---- the steps ----

    private JsonObject certificate(JsonObject p) {
        String pem;
        try {
            pem = new String(Files.readAllBytes(Paths.get(CERTIFICATE_FILE)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return fail("证书不可用");
        }
        boolean upToDate = Md5Util.md5Lower32("", pem, "").equals(str(p, "sdkCertificateMD5"));
        JsonObject cert = new JsonObject();
        cert.addProperty("isNeedUpdate", !upToDate);
        if (!upToDate) {
            cert.addProperty("certificate", pem);
        }
        try {
            // raw RSA: the client's key is c^e mod n, which the server computes as well
            byte[] c = new byte[modulusLength()];
            random.nextBytes(c);
            c[0] = 0;
            byte[] key = RsaUtil.decryptByPublicKey(c, CERT_PUBLIC_KEY);
            JsonObject data = new JsonObject();
            data.addProperty("desKey", Base64.getEncoder().encodeToString(c));
            data.addProperty("certificateData", Des3Util.encrypt2HexString(key, cert.toString()));
            return ok(data);
        } catch (Exception e) {
            return fail("证书加密失败");
        }
    }

    private JsonObject start(JsonObject p) {
        Merchant merchant = merchant(p);
        if (merchant == null) {
            return fail("商户信息有误");
        }
        String tradeNum = str(p, "merchantTradeNum");
        long amount = p.has("merchantTradeAmount") ? p.get("merchantTradeAmount").getAsLong() : 0;
        if (tradeNum.isEmpty()) {
            return fail("订单号不能为空");
        }
        if (amount <= 0) {
            return fail("订单金额有误");
        }
        Order order = orders.get(tradeNum);
        if (order != null && (order.paid || order.amount != amount || !order.merchantNum.equals(merchant.merchantNum))) {
            return fail(order.paid ? "订单已支付" : "订单号重复，订单信息不一致");
        }
        if (order == null) {
            order = new Order();
            order.merchantNum = merchant.merchantNum;
            order.tradeNum = tradeNum;
            order.amount = amount;
            orders.put(tradeNum, order);
        }
        order.tradeName = str(p, "merchantTradeName");
        order.user = user(p);
        JsonObject dto = process(order.user != null && !order.user.cards.isEmpty() ? "selectBankCard" : "inputCardAndMobile");
        dto.addProperty("merchantShortName", merchant.merchantShortName);
        dto.addProperty("merchantWareName", order.tradeName);
        dto.addProperty("canUsePayPwd", order.user != null && order.user.payPwd != null);
        JsonObject data = cardProcess(dto);
        if (order.user != null && !order.user.cards.isEmpty()) {
            dto.addProperty("bankCardId", order.user.cards.get(0).bankCardId);
            data.add("userBindBankCardResDtoList", boundCards(order.user));
        }
        return ok(data);
    }

    private JsonObject preSign(JsonObject p) {
        Order order = order(p);
        if (order == null) {
            return fail("订单不存在或已支付，请重新发起支付");
        }
        String num = str(p, "uiBankCardNum");
        String mobile = str(p, "uiCardHolderMobile");
        if (!mobile.matches("1[0-9]{10}")) {
            return fail("手机号格式不正确");
        }
        Bin bin = bin(num);
        String refused = refusal(num, bin);
        if (refused != null) {
            return signFail(refused);
        }
        order.presignCardNum = num;
        order.presignMobile = mobile;
        JsonObject dto = process("inputBankCardInfo");
        if (order.user != null) {
            dto.addProperty("securityCardHolderName", order.user.name);
            dto.addProperty("securityCardHolderIdCard", order.user.idCard);
        }
        JsonObject info = new JsonObject();
        info.addProperty("bankName", bin.bank.bankName);
        info.addProperty("bankCodeEn", bin.bank.bankCodeEn);
        info.addProperty("bankcardNum", num);
        info.addProperty("bankCardType", bin.type);
        info.addProperty("bankServiceTel", bin.bank.bankServiceTel);
        JsonObject data = cardProcess(dto);
        data.add("bankCardBinResDto", info);
        return ok(data);
    }

    private JsonObject signByNewCard(JsonObject p) {
        Order order = order(p);
        if (order == null) {
            return fail("订单不存在或已支付，请重新发起支付");
        }
        String num = str(p, "uiBankCardNum");
        Bin bin = bin(num);
        String refused = refusal(num, bin);
        if (refused != null) {
            return signFail(refused);
        }
        String name = str(p, "uiCardHolderName").trim();
        String idCard = str(p, "uiCardHolderIdCard");
        String mobile = str(p, "uiCardHolderMobile");
        if (mobile.isEmpty() && num.equals(order.presignCardNum)) {
            mobile = order.presignMobile;
        }
        if (name.isEmpty()) {
            return fail("请填写持卡人姓名");
        }
        if (!validIdCard(idCard)) {
            return fail("身份证号有误");
        }
        if (!mobile.matches("1[0-9]{10}")) {
            return fail("手机号格式不正确");
        }
        if ("CREDIT".equals(bin.type)) {
            if (bin.bank.creditNeedCvv && !str(p, "uiBankCardCvv").matches("[0-9]{3}")) {
                return fail("CVV码有误");
            }
            if (bin.bank.creditNeedValid && !validExpiry(str(p, "uiBankCardValid"))) {
                return fail("信用卡有效期有误");
            }
        }
        if (order.user != null && order.user.name != null
                && (!order.user.name.equals(name) || !order.user.idCard.equalsIgnoreCase(idCard))) {
            return signFail("持卡人信息与账户实名信息不一致，请使用本人银行卡");
        }
        JsonObject dto = sendSms(order, "new:" + num, mobile, bin, num);
        dto.addProperty("canUsePayPwd", false);
        return ok(cardProcess(dto));
    }

    private JsonObject signByBindCard(JsonObject p) {
        Order order = order(p);
        if (order == null) {
            return fail("订单不存在或已支付，请重新发起支付");
        }
        Card card = boundCard(order.user, str(p, "uiBankCardId"));
        if (card == null) {
            return fail("银行卡不存在，请重新选择");
        }
        if (card.needCompleteCVV && !str(p, "uiBankCardCvv").matches("[0-9]{3}")) {
            return fail("CVV码有误");
        }
        if (card.needUpdateValid && !validExpiry(str(p, "uiBankCardValid"))) {
            return fail("信用卡有效期有误");
        }
        Bin bin = bin(card.cardNum);
        boolean hasPwd = order.user.payPwd != null;
        JsonObject dto;
        if (hasPwd && !(p.has("uiUseSms") && !p.get("uiUseSms").isJsonNull() && p.get("uiUseSms").getAsBoolean())) {
            dto = process("payPwdPayConfirm");
            dto.addProperty("bankCardMessage", cardMessage(bin, card.cardNum));
        } else {
            dto = sendSms(order, "bound:" + card.bankCardId, card.mobile, bin, card.cardNum);
        }
        dto.addProperty("canUsePayPwd", hasPwd);
        dto.addProperty("bankCardId", card.bankCardId);
        JsonObject data = cardProcess(dto);
        data.add("userBindBankCardResDtoList", boundCards(order.user));
        return ok(data);
    }

    private JsonObject payBySms(JsonObject p, String cardRef) {
        Order order = order(p);
        if (order == null) {
            return fail("订单不存在或已支付，请重新发起支付");
        }
        if (order.smsCode == null || !cardRef.equals(order.smsCard) || !order.smsCode.equals(str(p, "uiSms"))) {
            return payError("smsError", "短信验证码错误");
        }
        order.smsCode = null;
        return bill(order);
    }

    private JsonObject payByPayPwd(JsonObject p) {
        Order order = order(p);
        if (order == null) {
            return fail("订单不存在或已支付，请重新发起支付");
        }
        if (boundCard(order.user, str(p, "uiBankCardId")) == null) {
            return fail("银行卡不存在，请重新选择");
        }
        if (order.user.payPwd == null || !order.user.payPwd.equals(str(p, "uiPwd"))) {
            return payError("pwdError", "支付密码错误");
        }
        return bill(order);
    }

    private JsonObject setPayPwd(JsonObject p) {
        JsonObject dto = new JsonObject();
        if (merchant(p) == null) {
            return fail("商户信息有误");
        }
        Order paidOrder = payTokens.get(str(p, "merchantToken"));
        User user = paidOrder != null ? paidOrder.user : findUser("", str(p, "merchantJdPin"));
        String pwd = str(p, "uiPayPwd");
        if (user == null || !pwd.matches("[0-9]{6}")) {
            dto.addProperty("processCode", "setPwdFail");
            dto.addProperty("payResultTitle", "设置失败");
            dto.addProperty("payResultMessage", user == null ? "无法识别您的账户，请稍后再试" : "支付密码须为6位数字");
        } else {
            user.payPwd = pwd;
            dto.addProperty("processCode", "setPwdSuccess");
            dto.addProperty("payResultTitle", "设置成功！");
            dto.addProperty("payResultMessage", "下次可以通过支付密码直接完成付款。");
        }
        return payResult(dto);
    }

    /** the billing answer for a verified payment: unpaid, unless a test accepts payments */
    private JsonObject bill(Order order) {
        JsonObject dto = new JsonObject();
        if (!acceptPayments) {
            dto.addProperty("processCode", "payFail");
            dto.addProperty("payResultTitle", "付款未完成");
            dto.addProperty("payResultMessage", "本次未扣款，订单仍未支付。");
            return payResult(dto);
        }
        order.paid = true;
        String token = "WP" + new BigInteger(64, random).toString(16);
        payTokens.put(token, order);
        dto.addProperty("processCode", "paySuccess");
        dto.addProperty("token", token);
        dto.addProperty("payResultTitle", "付款成功！");
        dto.addProperty("canSetPayPwd", order.user != null && order.user.payPwd == null);
        return payResult(dto);
    }

    // ---- helpers ----

    private JsonObject sendSms(Order order, String cardRef, String mobile, Bin bin, String cardNum) {
        order.smsCode = String.format("%06d", random.nextInt(1000000));
        order.smsCard = cardRef;
        System.out.println("[WePayServer] SMS code " + order.smsCode + " to " + mobile.substring(0, 3) + "****"
                + tail4(mobile) + " for order " + order.tradeNum);
        JsonObject dto = process("smsPayConfirm");
        dto.addProperty("bankCardMessage", cardMessage(bin, cardNum));
        dto.addProperty("mobileMessage", "（手机尾号" + tail4(mobile) + "）");
        return dto;
    }

    private Merchant merchant(JsonObject p) {
        for (Merchant m : seed.merchants) {
            if (m.merchantNum.equals(str(p, "merchantNum")) && m.merchantSign.equals(str(p, "merchantSign"))) {
                return m;
            }
        }
        return null;
    }

    /** the started, unpaid order that the request names */
    private Order order(JsonObject p) {
        Order order = orders.get(str(p, "merchantTradeNum"));
        return order == null || order.paid || merchant(p) == null || !order.merchantNum.equals(str(p, "merchantNum")) ? null : order;
    }

    /** the user by merchantUserId or merchantJdPin; one unknown to the seed starts with no cards */
    private User user(JsonObject p) {
        String id = str(p, "merchantUserId");
        String pin = str(p, "merchantJdPin");
        if (id.isEmpty() && pin.isEmpty()) {
            return null;
        }
        User user = findUser(id, pin);
        if (user == null) {
            user = new User();
            user.merchantUserId = id;
            user.merchantJdPin = pin;
            seed.users.add(user);
        }
        return user;
    }

    private User findUser(String id, String pin) {
        for (User u : seed.users) {
            if (!id.isEmpty() ? id.equals(u.merchantUserId) : !pin.isEmpty() && pin.equals(u.merchantJdPin)) {
                return u;
            }
        }
        return null;
    }

    private Card boundCard(User user, String bankCardId) {
        if (user != null) {
            for (Card c : user.cards) {
                if (c.bankCardId.equals(bankCardId)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** the bank and card type of the longest seeded BIN that the number starts with */
    private Bin bin(String num) {
        Bin found = null;
        int length = 0;
        for (Bank bank : seed.banks) {
            for (Map.Entry<String, String> e : bank.bins.entrySet()) {
                if (num.startsWith(e.getKey()) && e.getKey().length() > length) {
                    found = new Bin();
                    found.bank = bank;
                    found.type = e.getValue();
                    length = e.getKey().length();
                }
            }
        }
        return found;
    }

    /** why a card can't be signed, or null */
    private static String refusal(String num, Bin bin) {
        if (!luhn(num)) {
            return "银行卡号有误，请核对后重新输入";
        }
        if (bin == null) {
            return "暂不支持该银行卡，请换一张卡";
        }
        if ("CREDIT".equals(bin.type) ? !bin.bank.supportCredit : !bin.bank.supportDebit) {
            return "暂不支持" + bin.bank.bankName + typeName(bin.type) + "，请换一张卡";
        }
        return null;
    }

    private JsonArray supportedBanks() {
        JsonArray list = new JsonArray();
        int rank = 0;
        for (Bank b : seed.banks) {
            JsonObject o = new JsonObject();
            o.addProperty("bankName", b.bankName);
            o.addProperty("bankCodeEn", b.bankCodeEn);
            o.addProperty("bankServiceTel", b.bankServiceTel);
            o.addProperty("supportCredit", b.supportCredit);
            o.addProperty("supportDebit", b.supportDebit);
            o.addProperty("creditNeedCvv", b.creditNeedCvv);
            o.addProperty("creditNeedValid", b.creditNeedValid);
            o.addProperty("rank", String.valueOf(rank++));
            list.add(o);
        }
        return list;
    }

    private JsonArray boundCards(User user) {
        JsonArray list = new JsonArray();
        for (Card c : user.cards) {
            Bin bin = bin(c.cardNum);
            JsonObject o = new JsonObject();
            o.addProperty("bankName", bin.bank.bankName);
            o.addProperty("bankCodeEn", bin.bank.bankCodeEn);
            o.addProperty("bankCardNum4", tail4(c.cardNum));
            o.addProperty("bankCardType", bin.type);
            o.addProperty("bankCardTypeDes", typeName(bin.type));
            o.addProperty("bankCardId", c.bankCardId);
            o.addProperty("bankCardSource", c.bankCardSource);
            o.addProperty("needCompleteCVV", c.needCompleteCVV);
            o.addProperty("needUpdateValid", c.needUpdateValid);
            list.add(o);
        }
        return list;
    }

    private static JsonObject process(String processCode) {
        JsonObject dto = new JsonObject();
        dto.addProperty("processCode", processCode);
        dto.addProperty("needInputBirthday", false);
        return dto;
    }

    /** a CardProcessResult: the step and the supported banks */
    private JsonObject cardProcess(JsonObject dto) {
        JsonObject data = new JsonObject();
        data.add("processResDto", dto);
        data.add("supportBankInfoResDtoList", supportedBanks());
        return data;
    }

    private JsonObject signFail(String message) {
        JsonObject dto = process("signFail");
        dto.addProperty("signFailMessage", message);
        return ok(cardProcess(dto));
    }

    private static JsonObject payError(String errorFlag, String message) {
        JsonObject dto = new JsonObject();
        dto.addProperty("processCode", "payError");
        dto.addProperty("errorFlag", errorFlag);
        dto.addProperty("payResultMessage", message);
        return payResult(dto);
    }

    /** a PayResult3 */
    private static JsonObject payResult(JsonObject dto) {
        JsonObject data = new JsonObject();
        data.add("processResDto", dto);
        return ok(data);
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", 0);
        answer.addProperty("resultMsg", "成功");
        answer.add("resultData", data);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", -1);
        answer.addProperty("resultMsg", message);
        answer.add("resultData", new JsonObject());
        return answer;
    }

    private static String cardMessage(Bin bin, String cardNum) {
        return "使用" + bin.bank.bankName + typeName(bin.type) + "(" + tail4(cardNum) + ")付款，";
    }

    private static String typeName(String type) {
        return "CREDIT".equals(type) ? "信用卡" : "储蓄卡";
    }

    private static String tail4(String s) {
        return s.length() <= 4 ? s : s.substring(s.length() - 4);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean luhn(String num) {
        if (!num.matches("[0-9]{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = num.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = num.charAt(i) - '0';
            sum += k % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    /** 15 digits, or 18 with the GB 11643 check character */
    private static boolean validIdCard(String id) {
        if (id.matches("[0-9]{15}")) {
            return true;
        }
        if (!id.matches("[0-9]{17}[0-9xX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** MMYY, not yet expired */
    private static boolean validExpiry(String valid) {
        if (!valid.matches("(0[1-9]|1[0-2])[0-9]{2}")) {
            return false;
        }
        YearMonth expiry = YearMonth.of(2000 + Integer.parseInt(valid.substring(2)), Integer.parseInt(valid.substring(0, 2)));
        return !expiry.isBefore(YearMonth.now());
    }

    private static int modulusLength() throws Exception {
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(CERT_PUBLIC_KEY)));
        return (key.getModulus().bitLength() + 7) / 8;
    }
}
