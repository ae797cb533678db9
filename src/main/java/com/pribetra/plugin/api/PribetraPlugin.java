package com.pribetra.plugin.api;

import android.app.Activity;
import android.content.Intent;

import com.pribetra.plugin.activity.PribetraPayActivity;

public class PribetraPlugin {
	
	// 支付服务地址: 本机的支付服务替身
	public static String SERVER_URL = "http://localhost:8096/pribetra";
	
	private static final int REQUEST_CODE = 0x1030;
	
	/**
	 * 启动支付插件, 支付结果通过调用方的 onActivityResult 返回:
	 * respCode (01 成功 / 00 处理中 / -1 失败) 和 respMessage
	 * @param payParams "token_id,agent_id,agent_bill_id,pay_type"
	 */
	public static void pay(Activity activity, String payParams) {
		Intent intent = new Intent(activity, PribetraPayActivity.class);
		intent.putExtra(PribetraPayActivity.EXTRA_PAY_PARAMS, payParams);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
