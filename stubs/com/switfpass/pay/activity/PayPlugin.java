/*
 * Stand-in for SwiftPass's PayPlugin (com.switfpass.pay.activity, the SwiftPass/威富通 pay SDK jar).
 * Its WeChat H5 pay hands the order to the WeChat client, which this machine lacks: nothing opens
 * and nothing is paid.
 */
package com.switfpass.pay.activity;

import android.app.Activity;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
    }

    /** WeChat APP pay: also needs the WeChat client */
    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
    }
}
