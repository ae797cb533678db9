/*
 * Part of the stand-in for the app's own backend (see AppServer): the endpoints of login, registration, password reset, phone binding and the user centre (personal data, addresses, bank cards, settings, notices, sign-in).
 * The users are the store's (AppServer.User); login and refresh are AppServer's own. The codes this module "sends"
 * (the picture captcha's text, SMS and voice codes) are made here, kept and printed to the server's log; a code is
 * good for one use within CODE_LIFE, and a newer code for the same phone and purpose replaces the older one. Its own
 * data (the areas, the bank names, the real-name and sign-in rules) is seeded from /server/app/seed-user.json.
 */
package server.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class UserApi {

    /** a code is good for 10 minutes */
    static final long CODE_LIFE = 10 * 60 * 1000L;
    static final int MAX_ADDRESSES = 3;
    static final int MAX_CARDS = 3;
    static final String PHONE = "^1[3-9]\\d{9}$";
    /** UserRegisterAct / UserForgetPasswordAct: 8 to 20 letters and digits, not only one of them */
    static final String PASSWORD = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9a-zA-Z]{8,20}$";

    /** a province, its cities, their districts (area_info.do) */
    static final class Area {
        int id;
        String name;
        List<Area> children = new ArrayList<>();
    }

    static final class Data {
        List<Area> areas = new ArrayList<>();
        List<String> bank_names = new ArrayList<>();
        /** how many real-name attempts a member has */
        int real_name_times;
        /** the score a sign-in earns */
        int sign_in_score;
    }

    /** a code made for a phone (or the picture captcha) */
    static final class Sent {
        final String code;
        final long time = System.currentTimeMillis();

        Sent(String code) {
            this.code = code;
        }
    }

    /** a user's real-name authentication */
    static final class Identity {
        int tries;
        String realName, idCard;
    }

    private final AppServer server;
    private final Data data;
    /** SMS codes by purpose:phone */
    private final Map<String, Sent> codes = new HashMap<>();
    /** voice codes by phone */
    private final Map<String, Sent> voiceCodes = new HashMap<>();
    /** the picture captcha: the app is this server's one client, the latest made is the one a mobile code request quotes */
    private Sent captcha;
    /** what a checked code lets the user do next: userId:purpose → the phone it was sent to */
    private final Map<String, String> verified = new HashMap<>();
    private final Map<String, Identity> identities = new HashMap<>();
    /** users registered here whose phone is not yet confirmed by a voice code (they get the new user's red packet) */
    private final List<String> unconfirmed = new ArrayList<>();
    private final List<String> advices = new ArrayList<>();
    private int avatars;

    UserApi(AppServer server) {
        this.server = server;
        try (InputStream in = UserApi.class.getResourceAsStream("/server/app/seed-user.json")) {
            if (in == null) {
                throw new IllegalStateException("seed /server/app/seed-user.json not on the classpath");
            }
            data = AppServer.GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void routes() {
        server.on("get_captcha.do", AppServer.Auth.NONE, this::captcha);
        server.on("get_mobile_code.do", AppServer.Auth.NONE, this::mobileCode);
        server.on("user_register.do", AppServer.Auth.NONE, this::register);
        server.on("voice_authentication.do", AppServer.Auth.NONE, this::voiceAuthentication);
        server.on("reset_password.do", AppServer.Auth.NONE, this::resetPassword);
        server.on("bind_other_loing_mobile.do", AppServer.Auth.NONE, this::bindMobile);
        server.on("code_info.do#sms", AppServer.Auth.OPTIONAL, this::smsCode);
        server.on("wx_login_token.do", AppServer.Auth.USER, this::webLoginToken);
        server.on("levelNumber.do", AppServer.Auth.USER, this::realNameTimes);
        server.on("idCardAuth.do", AppServer.Auth.USER, this::idCardAuth);
        server.on("area_info.do", AppServer.Auth.OPTIONAL, this::areas);
        server.on("user_info.do#nickname", AppServer.Auth.USER, this::nickname);
        server.on("user_info.do#user_icon", AppServer.Auth.USER, this::userIcon);
        server.on("user_info.do#update_password", AppServer.Auth.USER, this::updatePassword);
        server.on("user_info.do#mobile", AppServer.Auth.USER, this::mobile);
        server.on("user_info.do#advice", AppServer.Auth.USER, this::advice);
        server.on("user_info.do#sign_in", AppServer.Auth.USER, this::signIn);
        server.on("user_info.do#add_address", AppServer.Auth.USER, this::saveAddress);
        server.on("user_info.do#del_address", AppServer.Auth.USER, this::deleteAddress);
        server.on("bank_list.do", AppServer.Auth.USER, this::bankList);
        server.on("bank_name_list.do", AppServer.Auth.OPTIONAL, this::bankNames);
        server.on("bank_add.do", AppServer.Auth.USER, r -> saveBank(r, null));
        server.on("bank_update.do", AppServer.Auth.USER, r -> saveBank(r, bank(r.user, r.get("id"))));
        server.on("bank_delete.do", AppServer.Auth.USER, this::deleteBank);
        server.on("bank_default.do", AppServer.Auth.USER, this::defaultBank);
    }

    // ---- codes ----

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(server.random.nextInt(10));
        }
        return sb.toString();
    }

    /** makes a 6-digit SMS code for the phone and "sends" it: the server's log */
    void sendCode(String purpose, String phone) {
        Sent sent = new Sent(digits(6));
        codes.put(purpose + ":" + phone, sent);
        System.out.println("[UserApi] SMS to " + phone + " (" + purpose + "): code " + sent.code);
    }

    /** null when the code is the one last sent to the phone for that purpose and still good (it is used up), else the refusal */
    static String check(Map<String, Sent> sentCodes, String key, String code) {
        Sent sent = sentCodes.get(key);
        if (sent == null || !sent.code.equals(code.trim())) {
            return "验证码错误";
        }
        sentCodes.remove(key);
        return System.currentTimeMillis() - sent.time > CODE_LIFE ? "验证码已过期，请重新获取" : null;
    }

    /** get_captcha.do: a new picture captcha (4 digits) as a Base64 PNG, captcha_img */
    JsonObject captcha(AppServer.Req r) {
        JsonObject a = AppServer.ok("成功");
        a.addProperty("captcha_img", newCaptcha());
        return a;
    }

    String newCaptcha() {
        captcha = new Sent(digits(4));
        System.out.println("[UserApi] picture captcha: " + captcha.code);
        return Base64.getEncoder().encodeToString(captchaImage(captcha.code));
    }

    /** the digits drawn as blocks of a 3x5 font (no font files needed) */
    static byte[] captchaImage(String text) {
        String[] font = { "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
                "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111" };
        int cell = 4;
        BufferedImage img = new BufferedImage((text.length() * 4 + 1) * cell, 7 * cell, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, Color.WHITE.getRGB());
            }
        }
        for (int i = 0; i < text.length(); i++) {
            String glyph = font[text.charAt(i) - '0'];
            for (int p = 0; p < 15; p++) {
                if (glyph.charAt(p) == '1') {
                    for (int dx = 0; dx < cell; dx++) {
                        for (int dy = 0; dy < cell; dy++) {
                            img.setRGB((1 + i * 4 + p % 3) * cell + dx, (1 + p / 3) * cell + dy, Color.DARK_GRAY.getRGB());
                        }
                    }
                }
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * get_mobile_code.do captcha, sms_phone, sms_purpose (register | reset_password): an SMS code once the picture
     * captcha is right; a wrong captcha gets a new picture (captcha_img) with the message.
     */
    JsonObject mobileCode(AppServer.Req r) {
        String phone = r.get("sms_phone").trim();
        String purpose = r.get("sms_purpose");
        if (!phone.matches(PHONE)) {
            return AppServer.fail(0, "手机号格式不正确");
        }
        if (captcha == null || !captcha.code.equals(r.get("captcha").trim()) || System.currentTimeMillis() - captcha.time > CODE_LIFE) {
            JsonObject a = AppServer.ok("图片验证码错误，请重新输入");
            a.addProperty("captcha_img", newCaptcha());
            return a;
        }
        if ("register".equals(purpose) && user(phone) != null) {
            return AppServer.fail(0, "该手机号已注册");
        }
        if ("reset_password".equals(purpose) && user(phone) == null) {
            return AppServer.fail(0, "该手机号未注册");
        }
        if (!"register".equals(purpose) && !"reset_password".equals(purpose)) {
            return AppServer.fail(0, "不支持的短信用途: " + purpose);
        }
        captcha = null;
        sendCode(purpose, phone);
        return AppServer.ok("验证码已发送至" + phone);
    }

    /**
     * code_info.do operation=sms sms_phone, sms_code, sms_purpose: without sms_code a code is sent, with it the code is
     * checked (and what it was for is allowed once). other_login needs no login; add_address, bind_bankcard, withdraw and
     * old_mobile go to the user's own phone, new_mobile to a phone no one has.
     */
    JsonObject smsCode(AppServer.Req r) {
        String phone = r.get("sms_phone").trim();
        String purpose = r.get("sms_purpose");
        AppServer.User u = r.user;
        switch (purpose) {
            case "other_login":
                break;
            case "add_address":
            case "bind_bankcard":
            case "withdraw":
            case "old_mobile":
                if (u == null) {
                    return AppServer.fail(-1, "请先登录");
                }
                if (!phone.equals(u.mobilePhone)) {
                    return AppServer.fail(0, "手机号与绑定的手机号不一致");
                }
                break;
            case "new_mobile":
                if (u == null) {
                    return AppServer.fail(-1, "请先登录");
                }
                if (user(phone) != null) {
                    return AppServer.fail(0, "该手机号已被绑定");
                }
                break;
            default:
                return AppServer.fail(0, "不支持的短信用途: " + purpose);
        }
        if (!phone.matches(PHONE)) {
            return AppServer.fail(0, "手机号格式不正确");
        }
        if (r.get("sms_code").trim().isEmpty()) {
            sendCode(purpose, phone);
            return AppServer.ok("验证码已发送至" + phone);
        }
        if ("other_login".equals(purpose)) {
            return AppServer.fail(0, "请在绑定时提交验证码");
        }
        String refusal = check(codes, purpose + ":" + phone, r.get("sms_code"));
        if (refusal != null) {
            return AppServer.fail(0, refusal);
        }
        verified.put(u.userId + ":" + purpose, phone);
        return AppServer.ok("验证成功");
    }

    // ---- registration, password reset, binding ----

    AppServer.User user(String phone) {
        return server.seed.users.stream().filter(u -> phone.equals(u.mobilePhone)).findFirst().orElse(null);
    }

    /** a new user with that phone and password: the next id, a nickname from the phone's end, nothing on the account */
    AppServer.User newUser(String phone, String password) {
        int max = 10000;
        for (AppServer.User u : server.seed.users) {
            max = Math.max(max, Integer.parseInt(u.userId));
        }
        AppServer.User u = new AppServer.User();
        u.userId = String.valueOf(max + 1);
        u.mobilePhone = phone;
        u.password = password;
        u.nickName = "夺宝" + phone.substring(7);
        u.user_icon = server.wxUrl() + "/img/user" + u.userId + ".png";
        u.degree = "夺宝新手";
        u.partnerFlag = "0";
        u.account_remain_amount = BigDecimal.ZERO;
        u.goods_card_amount = BigDecimal.ZERO;
        u.commision_amount = BigDecimal.ZERO;
        u.tg_brokerage_sum = BigDecimal.ZERO;
        u.deliver_address_default = "";
        server.seed.users.add(u);
        return u;
    }

    /** user_register.do mobile, password, sms_code, registerCode (the referrer: YG + phone, or a user id) */
    JsonObject register(AppServer.Req r) {
        String phone = r.get("mobile").trim();
        String password = r.get("password");
        String referrer = r.get("registerCode").trim();
        if (!phone.matches(PHONE)) {
            return AppServer.fail(0, "手机号格式不正确");
        }
        if (user(phone) != null) {
            return AppServer.fail(0, "该手机号已注册");
        }
        if (!password.matches(PASSWORD)) {
            return AppServer.fail(0, "密码须为8-20位字母和数字的组合");
        }
        AppServer.User by = null;
        if (!referrer.isEmpty()) {
            String id = referrer.toUpperCase().startsWith("YG") ? referrer.substring(2) : referrer;
            by = server.seed.users.stream().filter(u -> id.equals(u.mobilePhone) || id.equals(u.userId)).findFirst().orElse(null);
            if (by == null) {
                return AppServer.fail(0, "推荐人不存在");
            }
        }
        String refusal = check(codes, "register:" + phone, r.get("sms_code"));
        if (refusal != null) {
            return AppServer.fail(0, refusal);
        }
        AppServer.User u = newUser(phone, password);
        unconfirmed.add(u.userId);
        System.out.println("[UserApi] registered user " + u.userId + " (" + phone + ")" + (by == null ? "" : ", referred by " + by.userId));
        return AppServer.ok("注册成功");
    }

    /** voice_authentication.do mobile, code: without code a voice code is "called" to the phone, with it the phone is confirmed (red_flag 1: a new user's first) */
    JsonObject voiceAuthentication(AppServer.Req r) {
        String phone = r.get("mobile").trim();
        AppServer.User u = user(phone);
        if (u == null) {
            return AppServer.fail(0, "该手机号未注册");
        }
        if (r.get("code").trim().isEmpty()) {
            Sent sent = new Sent(digits(4));
            voiceCodes.put(phone, sent);
            System.out.println("[UserApi] voice call to " + phone + ": code " + sent.code);
            return AppServer.ok("语音验证码已发送，请注意接听来电");
        }
        String refusal = check(voiceCodes, phone, r.get("code"));
        if (refusal != null) {
            return AppServer.fail(0, refusal);
        }
        JsonObject a = AppServer.ok("手机认证成功");
        a.addProperty("red_flag", unconfirmed.remove(u.userId) ? "1" : "0");
        return a;
    }

    /** reset_password.do my_mobile, sms_code, my_new_password */
    JsonObject resetPassword(AppServer.Req r) {
        String phone = r.get("my_mobile").trim();
        AppServer.User u = user(phone);
        if (u == null) {
            return AppServer.fail(0, "该手机号未注册");
        }
        if (!r.get("my_new_password").matches(PASSWORD)) {
            return AppServer.fail(0, "密码须为8-20位字母和数字的组合");
        }
        String refusal = check(codes, "reset_password:" + phone, r.get("sms_code"));
        if (refusal != null) {
            return AppServer.fail(0, refusal);
        }
        u.password = r.get("my_new_password");
        return AppServer.ok("密码重置成功，请用新密码登录");
    }

    /**
     * bind_other_loing_mobile.do loginType, openId, UCmobile, code: the third-party account joins the user with that
     * phone (a new user when there is none); bind_mobile 1. The app then logs in with the account (user_info.do login).
     */
    JsonObject bindMobile(AppServer.Req r) {
        String type = r.get("loginType").trim();
        String openId = r.get("openId").trim();
        String phone = r.get("UCmobile").trim();
        if (type.isEmpty() || openId.isEmpty()) {
            return AppServer.fail(0, "登录信息无效");
        }
        if (!phone.matches(PHONE)) {
            return AppServer.fail(0, "手机号格式不正确");
        }
        for (AppServer.User u : server.seed.users) {
            for (AppServer.ThirdParty t : u.third_party) {
                if (t.loginType.equals(type) && (t.openId.equals(openId) || phone.equals(u.mobilePhone))) {
                    return AppServer.fail(0, t.openId.equals(openId) ? "该账号已绑定手机号" : "该手机号已绑定其他账号");
                }
            }
        }
        String refusal = check(codes, "other_login:" + phone, r.get("code"));
        if (refusal != null) {
            return AppServer.fail(0, refusal);
        }
        AppServer.User u = user(phone);
        if (u == null) {
            u = newUser(phone, digits(12));
        }
        AppServer.ThirdParty t = new AppServer.ThirdParty();
        t.loginType = type;
        t.openId = openId;
        u.third_party.add(t);
        JsonObject a = AppServer.ok("绑定成功");
        a.addProperty("bind_mobile", "1");
        return a;
    }

    /** wx_login_token.do: a fresh token for the web pages (the app keeps it 20 minutes) */
    JsonObject webLoginToken(AppServer.Req r) {
        byte[] token = new byte[16];
        server.random.nextBytes(token);
        JsonObject a = AppServer.ok("成功");
        a.addProperty("loginToken", AppServer.hex(token));
        return a;
    }

    // ---- personal data ----

    Identity identity(AppServer.User u) {
        return identities.computeIfAbsent(u.userId, id -> {
            Identity i = new Identity();
            i.tries = data.real_name_times;
            return i;
        });
    }

    /** levelNumber.do: ifCheck 1 when the user's real name is confirmed; levelNumber the attempts left of maxTimes */
    JsonObject realNameTimes(AppServer.Req r) {
        Identity i = identity(r.user);
        JsonObject a = AppServer.ok("成功");
        a.addProperty("ifCheck", i.idCard != null ? "1" : "0");
        a.addProperty("levelNumber", String.valueOf(i.tries));
        a.addProperty("maxTimes", String.valueOf(data.real_name_times));
        return a;
    }

    /** idCardAuth.do idcard, realname: a member's real name, checked against the ID number's own rules; each attempt counts */
    JsonObject idCardAuth(AppServer.Req r) {
        Identity i = identity(r.user);
        String card = r.get("idcard").trim().toUpperCase();
        String name = r.get("realname").trim();
        if (r.user.level <= 0) {
            return AppServer.fail(0, "成为会员后才能实名认证");
        }
        if (i.idCard != null) {
            return AppServer.fail(0, "您已完成实名认证");
        }
        if (i.tries <= 0) {
            return AppServer.fail(0, "您已超过" + data.real_name_times + "次认证机会");
        }
        i.tries--;
        if (!name.matches("^[\u4e00-\u9fa5]{2,}(·[\u4e00-\u9fa5]+)*$")) {
            return AppServer.fail(0, "姓名须为中文");
        }
        if (!validIdCard(card)) {
            return AppServer.fail(0, "身份证号码无效，请核对后重试");
        }
        for (Identity other : identities.values()) {
            if (card.equals(other.idCard)) {
                return AppServer.fail(0, "该身份证已被其他账号认证");
            }
        }
        i.idCard = card;
        i.realName = name;
        return AppServer.ok("实名认证成功");
    }

    /** GB 11643: 18 characters with the birth date and the check digit, or the old 15 digits with the birth date */
    static boolean validIdCard(String card) {
        String birth;
        if (card.matches("^\\d{17}[\\dX]$")) {
            int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (card.charAt(i) - '0') * weights[i];
            }
            if ("10X98765432".charAt(sum % 11) != card.charAt(17)) {
                return false;
            }
            birth = card.substring(6, 14);
        } else if (card.matches("^\\d{15}$")) {
            birth = "19" + card.substring(6, 12);
        } else {
            return false;
        }
        try {
            LocalDate date = LocalDate.parse(birth, DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return date.getYear() >= 1900 && !date.isAfter(LocalDate.now(AppServer.ZONE));
        } catch (Exception e) {
            return false;
        }
    }

    /** user_info.do operation=nickname new_nickname */
    JsonObject nickname(AppServer.Req r) {
        String name = r.get("new_nickname").trim();
        if (name.isEmpty()) {
            return AppServer.fail(0, "昵称不能为空");
        }
        if (name.length() > 15) {
            return AppServer.fail(0, "昵称太长了");
        }
        if (name.contains("<") || name.contains(">")) {
            return AppServer.fail(0, "昵称中不能包含非法字符");
        }
        r.user.nickName = name;
        return AppServer.ok("昵称修改成功");
    }

    /** user_info.do operation=user_icon user_icon_image (the picture, Base64): served at /wx/img/ as the user's new user_icon */
    JsonObject userIcon(AppServer.Req r) {
        byte[] picture;
        try {
            picture = Base64.getMimeDecoder().decode(r.get("user_icon_image"));
        } catch (IllegalArgumentException e) {
            picture = new byte[0];
        }
        boolean jpeg = picture.length > 3 && (picture[0] & 0xff) == 0xff && (picture[1] & 0xff) == 0xd8;
        boolean png = picture.length > 8 && (picture[0] & 0xff) == 0x89 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G';
        if (!jpeg && !png) {
            return AppServer.fail(0, "头像图片无效");
        }
        // the web pages serve /img/*.png; the bytes are the picture as uploaded
        String name = "avatar_" + r.user.userId + "_" + (++avatars) + ".png";
        server.images.put(name, picture);
        r.user.user_icon = server.wxUrl() + "/img/" + name;
        JsonObject a = AppServer.ok("头像修改成功");
        a.addProperty("user_icon", r.user.user_icon);
        return a;
    }

    /** user_info.do operation=update_password my_old_password, my_new_password */
    JsonObject updatePassword(AppServer.Req r) {
        if (!r.user.password.equals(r.get("my_old_password"))) {
            return AppServer.fail(0, "原密码错误");
        }
        if (!r.get("my_new_password").matches(PASSWORD)) {
            return AppServer.fail(0, "密码须为8-20位字母和数字的组合");
        }
        r.user.password = r.get("my_new_password");
        return AppServer.ok("密码修改成功");
    }

    /** user_info.do operation=mobile new_mobile: once the old phone's code and then the new phone's code were checked */
    JsonObject mobile(AppServer.Req r) {
        String phone = r.get("new_mobile").trim();
        if (!r.user.mobilePhone.equals(verified.get(r.user.userId + ":old_mobile"))
                || !phone.equals(verified.get(r.user.userId + ":new_mobile"))) {
            return AppServer.fail(0, "请先验证原手机号和新手机号");
        }
        if (user(phone) != null) {
            return AppServer.fail(0, "该手机号已被绑定");
        }
        verified.remove(r.user.userId + ":old_mobile");
        verified.remove(r.user.userId + ":new_mobile");
        r.user.mobilePhone = phone;
        return AppServer.ok("手机号修改成功");
    }

    /** user_info.do operation=advice advice_content: kept, and printed for the operator */
    JsonObject advice(AppServer.Req r) {
        String text = r.get("advice_content").trim();
        if (text.isEmpty()) {
            return AppServer.fail(0, "请输入反馈内容");
        }
        if (text.length() > 200) {
            return AppServer.fail(0, "意见反馈最多可输入200字");
        }
        advices.add(r.user.userId + ": " + text);
        System.out.println("[UserApi] advice from " + r.user.userId + ": " + text);
        return AppServer.ok("感谢您的反馈，我们会尽快处理");
    }

    /** user_info.do operation=sign_in: once a day; the days run on while no day is missed; each sign-in earns sign_in_score */
    JsonObject signIn(AppServer.Req r) {
        AppServer.User u = r.user;
        LocalDate today = LocalDate.now(AppServer.ZONE);
        LocalDate last = u.last_sign_in == null ? null : LocalDate.parse(u.last_sign_in);
        if (today.equals(last)) {
            return AppServer.fail(0, "今天已经签到过了");
        }
        u.sign_in_days = today.minusDays(1).equals(last) ? u.sign_in_days + 1 : 1;
        u.last_sign_in = today.toString();
        u.score_cnt += data.sign_in_score;
        JsonObject a = AppServer.ok("签到成功，获得" + data.sign_in_score + "积分");
        a.addProperty("sign_in_days", String.valueOf(u.sign_in_days));
        a.addProperty("score_cnt", String.valueOf(u.score_cnt));
        return a;
    }

    // ---- addresses ----

    /** the check of the code sent to the user's phone for purpose, used once; null when there was none */
    String useVerified(AppServer.User u, String purpose) {
        return verified.remove(u.userId + ":" + purpose);
    }

    /**
     * user_info.do operation=add_address: new_address_id empty adds (at most MAX_ADDRESSES), else edits that address;
     * new_address_is_default 1 (or the first address) makes it the default. Needs the add_address code checked first.
     */
    JsonObject saveAddress(AppServer.Req r) {
        AppServer.User u = r.user;
        String id = r.get("new_address_id").trim();
        AppServer.Address a = null;
        if (!id.isEmpty()) {
            a = u.deliver_address_array.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
            if (a == null) {
                return AppServer.fail(0, "地址不存在");
            }
        } else if (u.deliver_address_array.size() >= MAX_ADDRESSES) {
            return AppServer.fail(0, "最多只能保存" + MAX_ADDRESSES + "条地址");
        }
        if (r.get("new_address_name").trim().isEmpty()) {
            return AppServer.fail(0, "请填写收货人姓名");
        }
        if (!r.get("new_address_phone").trim().matches(PHONE)) {
            return AppServer.fail(0, "手机号格式不正确");
        }
        if (r.get("new_address_province").trim().isEmpty() || r.get("new_address_detail").trim().isEmpty()) {
            return AppServer.fail(0, "请填写完整的收货地址");
        }
        if (!r.get("alipay").trim().isEmpty() && r.get("zfbName").trim().isEmpty()) {
            return AppServer.fail(0, "请填写支付宝真实姓名");
        }
        if (useVerified(u, "add_address") == null) {
            return AppServer.fail(0, "请先获取并填写验证码");
        }
        if (a == null) {
            int next = 0;
            for (AppServer.User any : server.seed.users) {
                for (AppServer.Address x : any.deliver_address_array) {
                    next = Math.max(next, Integer.parseInt(x.id));
                }
            }
            a = new AppServer.Address();
            a.id = String.valueOf(next + 1);
            a.agreeRecharge = "";
            a.rechargeSn = "";
            u.deliver_address_array.add(a);
        }
        a.name = r.get("new_address_name").trim();
        a.phone = r.get("new_address_phone").trim();
        a.province = r.get("new_address_province").trim();
        a.city = r.get("new_address_city").trim();
        a.area = r.get("new_address_area").trim();
        a.detail = r.get("new_address_detail").trim();
        a.alipay = r.get("alipay").trim();
        a.zfbName = r.get("zfbName").trim();
        if ("1".equals(r.get("new_address_is_default")) || u.deliver_address_array.size() == 1) {
            u.deliver_address_default = a.id;
        }
        JsonObject answer = AppServer.ok("地址保存成功");
        answer.addProperty("address_id", a.id);
        return answer;
    }

    /** user_info.do operation=del_address old_address_id: not the default one */
    JsonObject deleteAddress(AppServer.Req r) {
        AppServer.User u = r.user;
        String id = r.get("old_address_id").trim();
        if (id.equals(u.deliver_address_default)) {
            return AppServer.fail(0, "默认地址不可以删除");
        }
        if (!u.deliver_address_array.removeIf(x -> x.id.equals(id))) {
            return AppServer.fail(0, "地址不存在");
        }
        return AppServer.ok("地址删除成功");
    }

    /** area_info.do type p (the provinces), c (id: a province's cities), a (id: a city's districts) */
    JsonObject areas(AppServer.Req r) {
        String type = r.get("type");
        List<Area> list = null;
        if ("p".equals(type)) {
            list = data.areas;
        } else if ("c".equals(type) || "a".equals(type)) {
            for (Area p : data.areas) {
                if ("c".equals(type) && String.valueOf(p.id).equals(r.get("id"))) {
                    list = p.children;
                }
                for (Area c : p.children) {
                    if ("a".equals(type) && String.valueOf(c.id).equals(r.get("id"))) {
                        list = c.children;
                    }
                }
            }
        }
        if (list == null) {
            return AppServer.fail(0, "没有找到该地区");
        }
        JsonArray array = new JsonArray();
        for (Area area : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", area.id);
            o.addProperty("name", area.name);
            array.add(o);
        }
        JsonObject a = AppServer.ok("成功");
        a.add("p".equals(type) ? "province_list" : "c".equals(type) ? "city_list" : "area_list", array);
        return a;
    }

    // ---- bank cards ----

    static AppServer.Bank bank(AppServer.User u, String id) {
        return u.deliver_bank_array.stream().filter(b -> String.valueOf(b.id).equals(id.trim())).findFirst().orElse(null);
    }

    static void makeDefault(AppServer.User u, AppServer.Bank card) {
        for (AppServer.Bank b : u.deliver_bank_array) {
            b.isDefault = b == card ? "1" : "0";
        }
    }

    /** bank_list.do: the user's cards, List */
    JsonObject bankList(AppServer.Req r) {
        JsonObject a = AppServer.ok("成功");
        a.add("List", AppServer.GSON.toJsonTree(r.user.deliver_bank_array));
        return a;
    }

    /** bank_name_list.do: the banks a card may be of, banknames */
    JsonObject bankNames(AppServer.Req r) {
        JsonObject a = AppServer.ok("成功");
        a.add("banknames", AppServer.GSON.toJsonTree(data.bank_names));
        return a;
    }

    /**
     * bank_add.do / bank_update.do (id) realName, bankName, bankSubName, cardNo, province, city, area, isDefault: at most
     * MAX_CARDS, a card once; the first card is the default. Needs the bind_bankcard code checked first.
     */
    JsonObject saveBank(AppServer.Req r, AppServer.Bank card) {
        AppServer.User u = r.user;
        String cardNo = r.get("cardNo").trim();
        if (card == null && !r.get("id").isEmpty()) {
            return AppServer.fail(0, "银行卡不存在");
        }
        if (card == null && u.deliver_bank_array.size() >= MAX_CARDS) {
            return AppServer.fail(0, "最多只能绑定" + MAX_CARDS + "张银行卡");
        }
        if (r.get("realName").trim().isEmpty()) {
            return AppServer.fail(0, "持卡人名称不能为空");
        }
        if (!data.bank_names.contains(r.get("bankName").trim())) {
            return AppServer.fail(0, "请选择开户银行");
        }
        if (!cardNo.matches("^\\d{13,19}$")) {
            return AppServer.fail(0, "银行卡号格式不正确");
        }
        for (AppServer.Bank b : u.deliver_bank_array) {
            if (b != card && b.cardNo.equals(cardNo)) {
                return AppServer.fail(0, "该银行卡已绑定");
            }
        }
        if (r.get("bankSubName").trim().isEmpty() || r.get("province").trim().isEmpty()) {
            return AppServer.fail(0, "请填写开户支行和所在地区");
        }
        if (useVerified(u, "bind_bankcard") == null) {
            return AppServer.fail(0, "请先获取并填写验证码");
        }
        if (card == null) {
            int next = 0;
            for (AppServer.User any : server.seed.users) {
                for (AppServer.Bank b : any.deliver_bank_array) {
                    next = Math.max(next, b.id);
                }
            }
            card = new AppServer.Bank();
            card.id = next + 1;
            card.isDefault = "0";
            u.deliver_bank_array.add(card);
        }
        card.realName = r.get("realName").trim();
        card.bankName = r.get("bankName").trim();
        card.bankSubName = r.get("bankSubName").trim();
        card.cardNo = cardNo;
        card.province = r.get("province").trim();
        card.city = r.get("city").trim();
        card.area = r.get("area").trim();
        if ("1".equals(r.get("isDefault")) || u.deliver_bank_array.size() == 1) {
            makeDefault(u, card);
        }
        return AppServer.ok(r.get("id").isEmpty() ? "银行卡绑定成功" : "银行卡修改成功");
    }

    /** bank_delete.do bank_id: when it was the default, the first card left becomes the default */
    JsonObject deleteBank(AppServer.Req r) {
        AppServer.User u = r.user;
        AppServer.Bank card = bank(u, r.get("bank_id"));
        if (card == null) {
            return AppServer.fail(0, "银行卡不存在");
        }
        u.deliver_bank_array.remove(card);
        if ("1".equals(card.isDefault) && !u.deliver_bank_array.isEmpty()) {
            makeDefault(u, u.deliver_bank_array.get(0));
        }
        return AppServer.ok("银行卡删除成功");
    }

    /** bank_default.do bank_id */
    JsonObject defaultBank(AppServer.Req r) {
        AppServer.Bank card = bank(r.user, r.get("bank_id"));
        if (card == null) {
            return AppServer.fail(0, "银行卡不存在");
        }
        makeDefault(r.user, card);
        return AppServer.ok("已设为默认银行卡");
    }
}
