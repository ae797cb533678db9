package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 账户资源（余额，单位：分）
 */
public class Resource_Schema {

	public long Balance;
}
