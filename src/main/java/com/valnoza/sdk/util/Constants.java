/*
 * Holds the shared string constants for the SDK: parameter key names, a version, feature-flag
 * keys, card type codes and the resource file name.
 */
package com.valnoza.sdk.util;

/**
 * 常量定义
 *
 */
public class Constants {
    /**
     * Version string of this SDK, kept separate from the VERSION key name below, which is only a
     * parameter name.
     */
    public static final String CURRVERSION = "1.0";
    /**
     * The key names from here down are lowercase literal strings whose value matches the
     * constant's name, apart from the flag keys below.
     */
    public static final String OSTYPE = "ostype";
    public static final String IOS = "ios";
    public static final String ANDROID = "android";
    public static final String REDIRECT = "redirect";
    public static final String MONEYYUAN = "moneyyuan";
    public static final String CARD = "card";
    public static final String PAYMONEY = "paymoney";
    public static final String CARDNO = "cardno";
    public static final String CARDPASSWORD = "cardpassword";
    public static final String CARDTYPE = "cardtype";
    public static final String CARDCLASS = "cardclass";
    public static final String CHECKCODE = "checkcode";
    public static final String ORDERID = "orderid";
    public static final String MERORDERID = "merorderid";
    public static final String REDIRECTURL = "redirecturl";
    public static final String CARDID = "cardid";
    public static final String MERNAME = "mername";
    public static final String CARDMONEY = "cardmoney";
    public static final String PRODUCTNAME = "productname";
    public static final String PRODUCTDESC = "productdesc";
    public static final String USERNAME = "username";
    public static final String CERTNO = "certno";
    public static final String PHONE = "phone";
    public static final String WPHONE = "wphone";
    public static final String EMAIL = "email";
    public static final String CVV2 = "cvv2";
    public static final String VALIDTHRU = "validthru";
    public static final String VERSION = "version";
    public static final String CUSTOM = "custom";
    public static final String MD5 = "md5";
    public static final String OWNER = "owner";
    public static final String BANKPHONE = "bankphone";
    public static final String POLICYID = "policyid";
    public static final String MERID = "merid";
    public static final String USERID = "userid";
    public static final String EXTRA = "extra";
    /*****************VALNOZA**********************/
    public static final String FLAG_CREDIT = "flag_credit"; // 是否支持快捷/信用卡
    /**
     * Unlike FLAG_CREDIT, these flag keys begin with a capital F, so any lookup must use the exact
     * constant rather than a retyped string.
     */
    public static final String FLAG_BANK = "Flag_bank"; // 是否支持借记卡
    public static final String FLAG_JHP = "Flag_jhp"; //是否支持金汇支付
    public static final String FLAG_ALI = "Flag_ali"; //是否支持支付宝
    public static final String FLAG_PLAY = "Flag_play"; //是否支持游戏中心
    public static final String FLAG_WX = "Flag_wx"; //是否支持微信支付
    public static final String FLAG_PHONE = "Flag_phone"; //是否支持话费充值

    /**
     * Card type codes are numeric strings, so compare them with equals rather than by parsing them
     * as numbers.
     */
    public static final String CARD_PLAY = "100004";    // 游戏中心卡类型
    public static final String CARD_PHONE = "100003";   // 话费中心卡类型

    /**
     * DataManager uses this one name twice: as the raw resource to copy from and as the file name
     * under the app data directory.
     */
    public static final String DB_NAME = "jhpaylibs_1_42";//资源apk的名称

}
