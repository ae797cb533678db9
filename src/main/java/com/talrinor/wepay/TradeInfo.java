/*
 * Serializable order data that WePay.pay checks and then passes whole to the payment activity.
 */
package com.talrinor.wepay;

import java.io.Serializable;

public class TradeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String merchantSign;
	public String merchantMobile;
	public String merchantNum;
	public String tradeNum;
	public String tradeName;
	public String tradeTime;//yyyy-MM-dd HH:mm:ss
	/**
	 * pay rejects any value of zero or below.
	 */
	public long tradeAmount;
	public String currency;
	public String notifyUrl;
	public String merchantRemark;
	public String tradeDescription;
	
	public String token;
	public String merchantJdPin;
	public String merchantOuterOrderNum;
	public String merchantUserId;
}
