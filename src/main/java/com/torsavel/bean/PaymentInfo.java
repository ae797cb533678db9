/*
 * Carries four String fields and a hasError flag, each with plain accessors and no logic.
 */
package com.torsavel.bean;

public class PaymentInfo {

	/**
	 * hasError starts false and changes only through setHasError. Nothing here sets it when the
	 * String fields are missing, and those fields stay null until set.
	 */
	private boolean hasError;
	private String token_id;  //聚和付交易流水号
	private String agent_bill_id;  //聚和付订单号(商家订单编号)
	private String agent_id;   //商家id
	private String pay_type;   //支付类型(JHF)

	public String getToken_id() {
		return token_id;
	}

	public void setToken_id(String token_id) {
		this.token_id = token_id;
	}

	public String getAgent_bill_id() {
		return agent_bill_id;
	}

	public void setAgent_bill_id(String agent_bill_id) {
		this.agent_bill_id = agent_bill_id;
	}

	public String getAgent_id() {
		return agent_id;
	}

	public void setAgent_id(String agent_id) {
		this.agent_id = agent_id;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public boolean isHasError() {
		return hasError;
	}

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}

}
