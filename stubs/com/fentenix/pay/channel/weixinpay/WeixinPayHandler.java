/*
 * Stand-in for FenteNix's WeChat Pay channel plugin (a channel JAR of its own, loaded by
 * HubFactory through the entry class name the pay server sends). The real one hands the order to
 * the WeChat app; WeChat is not here, so the order comes back unpaid ("paying") and SDKMain asks
 * the pay server for its state, which stays unpaid.
 */
package com.fentenix.pay.channel.weixinpay;

import android.app.Activity;

import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;

public class WeixinPayHandler implements PayChannelInterface {

	@Override
	public void startPay(OrderBean bean, PayCallback callback, Activity activity) {
		callback.OnorderSuccess();
		callback.updateOrderID(bean.getTransID());
		// 微信返回时未支付：结果以订单查询为准
		callback.onPaying(bean.getTransID(), null);
	}
}
