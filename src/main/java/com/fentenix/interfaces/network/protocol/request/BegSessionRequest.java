package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.authentactor.AccountBean;

/**
 * 进入收银台：交易流水号、本地配置版本与上次登录的账户
 */
public class BegSessionRequest extends Request {

	private String TransID;
	private String CfgVersion;
	private String UserID;

	public BegSessionRequest(String transID, String cfgVersion, AccountBean account) {
		this.TransID = transID;
		this.CfgVersion = cfgVersion;
		if (account != null) {
			this.UserID = account.userID;
			this.TokenID = account.token;
		}
	}
}
