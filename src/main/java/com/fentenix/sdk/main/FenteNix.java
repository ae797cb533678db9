package com.fentenix.sdk.main;

import android.app.Activity;
import android.text.TextUtils;

import com.fentenix.AppSession;
import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.callback.IPayResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付SDK入口：初始化后以服务端下单得到的 "transid=xxx&appid=xxx" 调起收银台
 */
public class FenteNix {

	/** 支付结果码（IPayResultCallback.onPayResult 的 resultCode） */
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_ERROR = 3;
	public static final int PAY_CANCEL = 4;

	private static String appId;

	public static void init(Activity activity, String appid) {
		appId = appid;
		AppSession.getInstance().init(activity);
	}

	public static void startPay(Activity activity, String params, IPayResultCallback callback) {
		Map<String, String> order = parse(params);
		String transid = order.get("transid");
		String appid = order.get("appid");
		if (TextUtils.isEmpty(transid) || TextUtils.isEmpty(appid) || !appid.equals(appId)) {
			// 未初始化，或订单与初始化的应用不符
			callback.onPayResult(PAY_ERROR, "", "订单参数错误");
			return;
		}
		SDKMain.mPayResultCallback = callback;
		SDKMain sdkMain = SDKMain.getInstance();
		sdkMain.init(activity, appid, transid);
		// 以最近登录的账户进入收银台
		List<AccountBean> accounts = AccountCacheHelper.getInstance().getAcccountList(activity);
		sdkMain.onPreCallPayHub(accounts.isEmpty() ? null : accounts.get(0));
	}

	private static Map<String, String> parse(String params) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : params.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
			}
		}
		return map;
	}
}
