package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.protocol.response.PaySchemaBean;

/**
 * 账户信息
 */
public class Account_Schema {

	public String LoginName;
	public String UserType;
	public long Balance;
	public int NoPwdLimit;// 免密额度（分）
	public PaySchemaBean[] CardBind;
}
