package com.torsavel.bean;

/**
 * 京东支付下单信息
 */
public class JDRechargeBean {

	private String token;
	private String merchantRemark;
	private String merchantJdPin;
	private String merchantUserId;
	private String merchantMobile;
	private String merchantNum; // 商户号
	private String tradeNum; // 交易流水号
	private String tradeName; // 交易名称
	private String tradeDescription; // 交易描述
	private String tradeTime; // yyyy-MM-dd HH:mm:ss
	private long tradeAmount; // 交易金额(分)
	private String currency; // RMB
	private String notifyUrl; // 异步通知地址
	private String merchantSign; // 商户签名

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMerchantRemark() {
		return merchantRemark;
	}

	public void setMerchantRemark(String merchantRemark) {
		this.merchantRemark = merchantRemark;
	}

	public String getMerchantJdPin() {
		return merchantJdPin;
	}

	public void setMerchantJdPin(String merchantJdPin) {
		this.merchantJdPin = merchantJdPin;
	}

	public String getMerchantUserId() {
		return merchantUserId;
	}

	public void setMerchantUserId(String merchantUserId) {
		this.merchantUserId = merchantUserId;
	}

	public String getMerchantMobile() {
		return merchantMobile;
	}

	public void setMerchantMobile(String merchantMobile) {
		this.merchantMobile = merchantMobile;
	}

	public String getMerchantNum() {
		return merchantNum;
	}

	public void setMerchantNum(String merchantNum) {
		this.merchantNum = merchantNum;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public String getTradeDescription() {
		return tradeDescription;
	}

	public void setTradeDescription(String tradeDescription) {
		this.tradeDescription = tradeDescription;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public long getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(long tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getMerchantSign() {
		return merchantSign;
	}

	public void setMerchantSign(String merchantSign) {
		this.merchantSign = merchantSign;
	}

}
