package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 商户通知地址
 */
public class Notify_Schema {

	public String notifyUrl;
}
