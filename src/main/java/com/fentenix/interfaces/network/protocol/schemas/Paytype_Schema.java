package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 支付方式（金额单位：分）
 */
public class Paytype_Schema {

	public int PayType;
	public String PayTypeDesc;
	public int Minpayfee;
	public int MaxPayFee;// 0 表示不限
	public int Discount;// 折扣百分比，100 为不打折
	public int IfSplit;
	public int RechrRate;
	public String ChannelName;// 支付通道名
	public String ChannelEntry;// 支付通道入口类
	public int[] ChargeValue;// 充值面额（元），仅充值方式
}
