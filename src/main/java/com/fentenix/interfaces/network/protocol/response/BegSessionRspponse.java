package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

import java.util.Map;

/**
 * 进入收银台应答
 */
public class BegSessionRspponse extends Response {

	private Order_Schema OrderInfo;
	public Account_Schema AccountInfo;
	public AccountBean userInfo;
	public Open_Schema Open;
	public View_Schema viewInfo;
	public String adInfo;
	public String[] ParamList;// key=value
	public Map<String, String> clientCfg;
	public Paytype_Schema[] RechrTypeList;
	public String[] ActivityList;// 优惠活动

	public Order_Schema getOrderInfo() {
		return OrderInfo;
	}
}
