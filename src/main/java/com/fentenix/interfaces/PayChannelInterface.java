package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;

/**
 * 支付通道
 */
public interface PayChannelInterface {

	void startPay(OrderBean bean, PayCallback callback, Activity activity);
}
