package com.fentenix.interfaces.authentactor;

/**
 * 登录账户
 */
public class AccountBean {

	public String userID;
	public String token;
}
