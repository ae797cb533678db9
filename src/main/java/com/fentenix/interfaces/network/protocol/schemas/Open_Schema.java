package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 开放账号
 */
public class Open_Schema {

	public String ID;
}
