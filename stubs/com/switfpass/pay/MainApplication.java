/*
 * Stand-in for SwiftPass's MainApplication (com.switfpass.pay, the SwiftPass/威富通 pay SDK jar): its trade-type constant.
 */
package com.switfpass.pay;

public class MainApplication {
    /** 微信 WAP 支付 */
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
    /** 微信 APP 支付 */
    public static final String WX_APP_TYPE = "pay.weixin.app";
}
