package com.torsavel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torsavel.OnRechargeReceiver;
import com.torsavel.act.cart.PayMemberSuccessAct;
import com.torsavel.bean.Code;

/**
 * 微信支付回调页面: 微信支付结束后由微信打开
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/** 购物车发起的微信支付已发出 */
	public static boolean isSeed = false;
	/** 会员支付: 抽奖码 */
	public static String lotteryNumber;
	/** 会员支付: 支付金额 */
	public static String pay_money;
	/** 支付来源: cart / recharge / circle / orderMemberPay */
	public static String rechargeFrom;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			String from = isSeed ? Code.RECHARGE_FROM_CART : rechargeFrom;
			// 交给充值结果广播处理 (0 成功, -1 失败, -2 取消)
			Intent intent = new Intent(this, OnRechargeReceiver.class);
			intent.putExtra("rechargeType", Code.RECHARGE_WX);
			intent.putExtra("rechargeCode", resp.errCode);
			intent.putExtra("rechargeFrom", from);
			sendBroadcast(intent);

			// 会员支付成功: 显示抽奖码
			if (resp.errCode == 0 && "orderMemberPay".equals(from)
					&& lotteryNumber != null && !"".equals(lotteryNumber)) {
				Intent success = new Intent(this, PayMemberSuccessAct.class);
				success.putExtra("lotteryNumber", lotteryNumber);
				success.putExtra("payMoney", pay_money);
				startActivity(success);
				lotteryNumber = null;
				pay_money = null;
			}
			isSeed = false;
		}
		finish();
	}
}
