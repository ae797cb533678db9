package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Notify_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Resource_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

/**
 * 订单查询应答
 */
public class QueryRsp extends Response {

	private Order_Schema OrderInfo;
	private Account_Schema AccountInfo;
	private Resource_Schema[] ResrcList;
	private View_Schema ViewSchema;
	private String AppRespSign;
	private Notify_Schema[] NotifyUrl;
	public Paytype_Schema[] RechrTypeList;

	public Order_Schema getOrderInfo() {
		return OrderInfo;
	}

	public Account_Schema getAccountInfo() {
		return AccountInfo;
	}

	public Resource_Schema[] getResrcList() {
		return ResrcList;
	}

	public View_Schema getViewSchema() {
		return ViewSchema;
	}

	public String getAppRespSign() {
		return AppRespSign;
	}

	public Notify_Schema[] getNotifyUrl() {
		return NotifyUrl;
	}
}
