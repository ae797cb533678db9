package com.torsavel.bean;

/**
 * 支付宝下单信息
 */
public class AlipayBean {

	private String msg; // 订单信息
	private String sign; // 签名

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
