package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 订单信息
 */
public class Order_Schema {

	public String TransID;
	public String AppName;
	public String WaresName;
	public Feeinfo_Schema[] FeeInfo;
	public Paytype_Schema[] PayTypeList;
	public String MobileCardCfg;// 手机充值卡配置
}
