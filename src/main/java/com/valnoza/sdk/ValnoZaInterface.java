package com.valnoza.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valnoza.sdk.util.DataManager;

import java.util.HashMap;

/**
 * SDK 入口
 */
public class ValnoZaInterface {
    public static ResponseListener response; // 支付结果回调

    /**
     * 启动时安装资源APK
     */
    public static void startSafe(Activity activity) {
        new DataManager(activity).openDatabase();
    }

    /**
     * 注册支付结果回调
     */
    public static void refreshCallBack(ResponseListener listener) {
        response = listener;
    }

    /**
     * 验证订单后进入选择支付方式页面
     */
    public static void startPayment(Activity activity, HashMap<String, String> params) {
        start(activity, params, true, 0);
    }

    /**
     * 验证订单后直接用指定方式支付,payTag 5 微信 6 支付宝
     */
    public static void startPaymentNoSelectionInterface(Activity activity, HashMap<String, String> params, int payTag) {
        start(activity, params, false, payTag);
    }

    private static void start(Activity activity, HashMap<String, String> params, boolean hasSelection, int payTag) {
        Intent intent = new Intent(activity, WaitingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        bundle.putBoolean("has_selection", hasSelection);
        bundle.putInt("payTag", payTag);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
