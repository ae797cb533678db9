/*
 * Receives payment-result broadcasts, shows a toast for each outcome, and for successful payments
 * started from the cart sends message 2440 to a cart screen's static handler. onReceive stores the
 * "rechargeFrom" extra and picks one handler method by the "rechargeType" extra; any other type is
 * ignored. Each handler reads the "rechargeCode" extra in its own format. The "ZWX_WX" path shares
 * the static Code.wx_H5_Prepay_id: when it is set, the order state is queried, and afterwards the
 * field and the paying flag of the screen named by rechargeFrom are cleared. The WX paths notify
 * MainCartActivity, while the others notify MainCartFragment4.
 */
package com.torsavel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talrinor.wepay.TradeResultInfo;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.act.cart.CartCircleOrderAct;
import com.torsavel.act.main.MainCartFragment4;
import com.torsavel.act.main.activity.MainCartActivity;
import com.torsavel.act.user.UserRechargeAct2;
import com.torsavel.bean.Code;
import com.torsavel.util.PayResult;
import com.valnoza.sdk.ResponseListener;
import com.zwxpay.android.h5_library.manager.CheckOderManager;

public class OnRechargeReceiver extends BroadcastReceiver {
	/**
	 * Re-read from the singleton on every onReceive before any handler method runs.
	 */
	private MyApplication myApp;

	public static final int SDK_PAY_FLAG = 1;
	/**
	 * Static, so messages from any receiver instance land in this one handler. The sender sets
	 * msg.arg1 to 1 when the payment came from the cart, and only that case notifies
	 * MainCartFragment4 on success.
	 */
	public static Handler alipayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					String resultStatus = payResult.getResultStatus();
					MyApplication myApp = MyApplication.getInstance();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						myApp.showToastInfo("支付成功");
						if( msg.arg1 == 1 ){
							MainCartFragment4.recharge_handler.sendEmptyMessage(2440);
						}
					} else if( TextUtils.equals(resultStatus, "8000")) {
						myApp.showToastInfo("支付结果确认中");
					} else {
						myApp.showToastInfo("支付失败");
					}
					break;
				}
			}
		}

	};

	private static Context context;

	/**
	 * Holds "cart", "circle" or anything else. The asynchronous H5 callback reads this field when
	 * it fires, not when the query starts.
	 */
	private String rechargeFrom;

	@Override
	public void onReceive(final Context context, Intent intent) {
		myApp = MyApplication.getInstance();
		OnRechargeReceiver.context = context;
		String rechargeType = intent.getStringExtra("rechargeType");
		rechargeFrom = intent.getStringExtra("rechargeFrom");
		if (rechargeType != null && rechargeType.equals("JD_APP")) {
			rechargeJD(intent,context);
		} else if (rechargeType != null && rechargeType.equals("ZWX_WX")) {
			// A stored prepay id means an H5 payment is waiting, so its state is queried.
			// Otherwise the SDK result code carried in the intent is used.
			if (Code.wx_H5_Prepay_id != null) {
				recharge_WX_H5(intent, context);
			} else {
				recharge_WX_SDK(intent);
			}
		} else if (rechargeType != null && rechargeType.contains("JHF")) {
			// Matched by substring, so any type containing "JHF" comes here. None of the earlier
			// exact types contains it, so the order of the checks does not change the result.
			rechargeJHF(intent);
		}else if(rechargeType != null && rechargeType.equals("WFT_WX_APP")){
			rechargeWFT(intent);
		}else if (rechargeType != null && rechargeType.equals("HY_WX_APK")) {
			rechargeHFB(intent);
		}
	}

	private void recharge_WX_SDK(Intent intent) {
		// Defaults to -1, so a missing extra shows the failure toast. Codes other than 0, -1 and
		// -2 show nothing.
		int errCode = intent.getIntExtra("rechargeCode", -1);
		if (errCode == 0) {
			myApp.showToastInfo("支付成功");

			// 此处为点击充值按钮充值发送通知
			if (rechargeFrom != null && rechargeFrom.equals("cart")) {
				MainCartActivity.recharge_handler.sendEmptyMessage(2440);
			}

		} else if (errCode == -1) {
			myApp.showToastInfo("支付失败");
		} else if (errCode == -2) {
			myApp.showToastInfo("支付已被取消");
		}
	}

	private void recharge_WX_H5(Intent intent, Context context) {
		CheckOderManager checkOderManager = new CheckOderManager();
		// The state query is asynchronous; everything below runs later, in the listener.
		checkOderManager.checkState(context, Code.wx_H5_Prepay_id, new CheckOderManager.QueryPayListener() {
			@Override
			public void getPayState(String state) {
				if ("SUCCESS".equalsIgnoreCase(state)) {
					myApp.showToastInfo("支付成功");
				} else if ("NOTPAY".equalsIgnoreCase(state)) {
					myApp.showToastInfo("未支付");
				} else if ("CLOSED".equalsIgnoreCase(state)) {
					myApp.showToastInfo("已关闭");
				} else if ("PAYERROR".equalsIgnoreCase(state)) {
					myApp.showToastInfo("支付失败");
				}

				// The flags below are reset for every state, including unrecognised ones that
				// showed no toast, so the waiting screen stops refreshing whatever the outcome.
				if (rechargeFrom != null && rechargeFrom.equals("cart")) {

					if ("SUCCESS".equalsIgnoreCase(state)) {
						MainCartActivity.recharge_handler.sendEmptyMessage(2440);
					}
					// 此处用于标记当前为停止刷新
					MainCartActivity.ZWX_APP_H5_Paying = false;

				} else if (rechargeFrom != null && rechargeFrom.equals("circle")) {
					CartCircleOrderAct.ZWX_APP_H5_PAYING_CIRCLE = false;
				} else {
					UserRechargeAct2.isPaying = false;
				}

				// Cleared so that a later "ZWX_WX" broadcast without a new prepay id takes the SDK
				// path.
				Code.wx_H5_Prepay_id = null;
			}
		});
	}

	private void rechargeJD(Intent intent,Context context) {
		// Expects the sender to attach a Bundle under "rechargeCode"; only a missing "payResult"
		// inside it is handled, with the "result is null" toast.
		Bundle bundle = intent.getBundleExtra("rechargeCode");
		TradeResultInfo result = (TradeResultInfo) bundle.getSerializable("payResult");
		if (result != null) {
			if (result.resultStatus == 0) {
				myApp.showToastInfo("支付已被取消");
			} else if (result.resultStatus == 1) {
				myApp.showToastInfo("支付成功");
				String jdPayToken = result.token;
				// The token is persisted under "jdPayToken" in the GlobalConfig.APP preferences,
				// and only on success.
				SharedPreferencesUtil.putString(GlobalConfig.APP,"jdPayToken",jdPayToken,context);
				if (rechargeFrom != null && rechargeFrom.equals("cart")) {
					MainCartFragment4.recharge_handler.sendEmptyMessage(2440);
				}
			} else if (result.resultStatus == -1) {
				myApp.showToastInfo("支付失败");
			}
		} else {
			myApp.showToastInfo("result is null");
		}
	}

	private void rechargeJHF(Intent intent) {
		// Defaults to 0. Codes other than the two listener constants fall to default and show
		// nothing.
		int rechargeCode = intent.getIntExtra("rechargeCode", 0);
		switch (rechargeCode) {
			case ResponseListener.RESULT_PAYCODE_OK:
				myApp.showToastInfo("支付成功");
				if (rechargeFrom != null && rechargeFrom.equals("cart")) {
					MainCartFragment4.recharge_handler.sendEmptyMessage(2440);
				}
				break;
			case ResponseListener.RESULT_PAYCODE_ERROR:
				myApp.showToastInfo("未支付成功");
				break;
			default:
				break;
		}
	}

	private void rechargeWFT(Intent intent){
		Bundle bundle = intent.getExtras();
		String code = bundle.getString("rechargeCode");
		// The comparison ignores case, so "SUCCESS" also counts as paid. Null or empty shows
		// "未支付".
		if(TextUtils.isEmpty(code) || !code.equalsIgnoreCase("success")){
			myApp.showToastInfo("未支付");
		}else{
			myApp.showToastInfo("支付成功");
			if (rechargeFrom != null && rechargeFrom.equals("cart")) {
				MainCartFragment4.recharge_handler.sendEmptyMessage(2440);
			}
		}
	}

	private void rechargeHFB(Intent intent){
		Bundle bundle = intent.getBundleExtra("rechargeCode");

		String respCode = bundle.getString("respCode");
		String respMessage = bundle.getString("respMessage");

		// An empty or missing respCode skips all three toasts. Codes other than "01", "00" and
		// "-1" also show nothing here.
		if (!TextUtils.isEmpty(respCode)) {
			if ("01".equals(respCode)) {
				myApp.showToastInfo("支付成功");
				if (rechargeFrom != null && rechargeFrom.equals("cart")) {
					MainCartFragment4.recharge_handler.sendEmptyMessage(2440);
				}
			}
			if ("00".equals(respCode)) {
				myApp.showToastInfo("处理中...");
			}
			if ("-1".equals(respCode)) {
				myApp.showToastInfo("支付失败");
			}
		}

		// Any non-"01" response that carries a message is also forwarded. For example, respCode
		// "-1" with a message first shows "支付失败" here, then a second toast from alipayHandler
		// based on the parsed message.
		if(!"01".equals(respCode) && !TextUtils.isEmpty(respMessage)){
			Message msg = new Message();
			msg.what = OnRechargeReceiver.SDK_PAY_FLAG;
			// alipayHandler parses the raw result string itself
			msg.obj= respMessage;
			// Passes the cart origin along, because the handler cannot see this instance's
			// rechargeFrom.
			msg.arg1 = (rechargeFrom != null && rechargeFrom.equals("cart")) ? 1 : 0;
			alipayHandler.sendMessage(msg);
		}
	}
}
