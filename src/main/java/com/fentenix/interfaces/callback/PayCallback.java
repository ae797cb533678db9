package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

/**
 * 支付通道回调
 */
public interface PayCallback {

	/** 下单成功 */
	void OnorderSuccess();

	/** 下单失败：viewinfo[0] 为绑卡信息 json，viewinfo[1] 为 View_Schema */
	void onOrderFail(String orderID, int errCode, String errMsg, Object... viewinfo);

	/** 前一笔订单未完成 */
	void onQueryPrev(String orderid, Paytype_Schema payChannel, int retCode, String errMsg);

	void onPayCancel(int retCode);

	void onPayFail(String orderID, int retCode, String errMsg, View_Schema viewinfo);

	void onPaySuccess(String orderID, View_Schema viewInfo);

	/** 支付中：结果以订单查询为准 */
	void onPaying(String orderID, View_Schema viewInfo);

	void update(int last);

	void updateOrderID(String orderid);
}
