/*
 * Stand-in for FenteNix's Alipay channel plugin (a channel JAR of its own, loaded by HubFactory
 * through the entry class name the pay server sends). The real one runs Alipay's PayTask; Alipay is
 * not here, so it answers as Alipay does when the user backs out: cancelled (result 6001).
 */
package com.fentenix.pay.channel.alipay;

import android.app.Activity;

import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;

public class AliPayHandler implements PayChannelInterface {

	/** 支付宝：用户中途取消 */
	private static final int ALIPAY_CANCEL = 6001;

	@Override
	public void startPay(OrderBean bean, PayCallback callback, Activity activity) {
		callback.OnorderSuccess();
		callback.updateOrderID(bean.getTransID());
		callback.onPayCancel(ALIPAY_CANCEL);
	}
}
