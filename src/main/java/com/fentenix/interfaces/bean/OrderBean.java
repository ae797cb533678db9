package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;

/**
 * 一次支付（或充值）的订单，金额单位：分
 */
public class OrderBean {

	private String transID;
	private Paytype_Schema payChannel;
	private Feeinfo_Schema feeInfo;
	private int feeID;
	private int originalPrice;
	private int finalPayPrice;
	private int minPayFee;
	private int maxPayFee;
	private int minChargeFee;
	private int maxChargeFee;
	private int discount;
	private int ifSplit;
	private int rechrRate;
	private long balance;
	private boolean charge;
	private int ignoreLast;
	private String configInfo;

	public String getTransID() {
		return transID;
	}

	public void setTransID(String transID) {
		this.transID = transID;
	}

	public Paytype_Schema getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(Paytype_Schema payChannel) {
		this.payChannel = payChannel;
	}

	public String getPayChannelName() {
		return payChannel.ChannelName;
	}

	public String getPayChannelEntry() {
		return payChannel.ChannelEntry;
	}

	public void setFeeInfo(Feeinfo_Schema feeInfo) {
		this.feeInfo = feeInfo;
	}

	public void setFeeID(int feeID) {
		this.feeID = feeID;
	}

	public void setOriginalPrice(int originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setFinalPayPrice(int finalPayPrice) {
		this.finalPayPrice = finalPayPrice;
	}

	public void setMinPayFee(int minPayFee) {
		this.minPayFee = minPayFee;
	}

	public void setMaxPayFee(int maxPayFee) {
		this.maxPayFee = maxPayFee;
	}

	public void setMinChargeFee(int minChargeFee) {
		this.minChargeFee = minChargeFee;
	}

	public void setMaxChargeFee(int maxChargeFee) {
		this.maxChargeFee = maxChargeFee;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public void setIfSplit(int ifSplit) {
		this.ifSplit = ifSplit;
	}

	public void setRechrRate(int rechrRate) {
		this.rechrRate = rechrRate;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public void setCharge(boolean charge) {
		this.charge = charge;
	}

	public void setIgnoreLast(int ignoreLast) {
		this.ignoreLast = ignoreLast;
	}

	public void setConfigInfo(String configInfo) {
		this.configInfo = configInfo;
	}
}
