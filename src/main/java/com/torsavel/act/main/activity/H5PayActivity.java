package com.torsavel.act.main.activity;

import android.os.Bundle;

import com.torsavel.act.main.WebViewTopicAct;
import com.torsavel.bean.Code;

/**
 * 网页支付 (支付宝 H5): url 支付网址, from 支付来源, barname 标题;
 * 购物车发起的支付, 关闭页面后通知购物车查询充值结果
 */
public class H5PayActivity extends WebViewTopicAct {

	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from = getIntent().getStringExtra("from");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing() && Code.RECHARGE_FROM_CART.equals(from) && MainCartActivity.recharge_handler != null) {
			MainCartActivity.recharge_handler.sendEmptyMessage(Code.RECHARGESUCCESS);
		}
	}
}
