package com.fentenix.interfaces.network.protocol.request;

/**
 * 解除账户绑定
 */
public class UnBindingAccountReq extends Request {

	private int AccountID;

	public UnBindingAccountReq(int accountID) {
		this.AccountID = accountID;
	}
}
