/*
 * Mutable static string slots for one order's card and cardholder details, each starting empty and
 * shared across the process.
 */
package com.valnoza.sdk.util;

public class BankConstants {
    public static String Orderid = ""; //订单号
    public static String CardNumber = ""; //卡号
    public static String PersonID = ""; //证件号
    public static String AccountName = ""; //持卡人姓名
    public static String PhoneNumber = ""; //银行预留手机号
    public static String VALIDTHRU = ""; //有效期
    public static String CVV2 = ""; //CVV2
}
