package com.fentenix.interfaces.callback;

/**
 * 支付结果回调：resultCode 为 0 表示支付成功
 */
public interface IPayResultCallback {

	void onPayResult(int resultCode, String signValue, String resultInfo);
}
