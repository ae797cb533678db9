package com.fentenix.interfaces.network.protocol.request;

/**
 * 订单查询
 */
public class QueryReq extends Request {

	private String TransID;
	private int PayType;
	private int IsCharge;

	public QueryReq(String transID, int payType, boolean isCharge) {
		this.TransID = transID;
		this.PayType = payType;
		this.IsCharge = isCharge ? 1 : 0;
	}
}
