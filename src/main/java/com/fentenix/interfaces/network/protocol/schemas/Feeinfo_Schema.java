package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 计费点（价格单位：分）
 */
public class Feeinfo_Schema {

	public int FeeID;
	public int Price;
}
