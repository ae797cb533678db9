package com.fentenix.interfaces.network.protocol.response;

/**
 * 账户已绑定的支付卡
 */
public class PaySchemaBean {

	public String BindID;
	public int PayType;
}
