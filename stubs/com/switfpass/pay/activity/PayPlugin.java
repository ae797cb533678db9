/*
 * Stand-in for SwiftPass's PayPlugin (com.switfpass.pay.activity, the SwiftPass/威富通 pay SDK jar). It is billing:
 * nothing is paid. Its WeChat APP pay answers the caller's onActivityResult through the SDK's pay screen
 * (PayResultActivity) with the unpaid resultCode; its WeChat H5 pay opens nothing and stays unpaid.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

    static final int REQUEST_PAY = 0x5157;

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
    }

    /** WeChat APP pay: the order comes back unpaid to the caller's onActivityResult (extra "resultCode") */
    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        activity.startActivityForResult(new Intent(activity, PayResultActivity.class), REQUEST_PAY);
    }
}
