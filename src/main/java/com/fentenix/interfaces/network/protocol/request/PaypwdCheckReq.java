package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.Cryptor.AesKeyCryptor;

/**
 * 校验支付密码
 */
public class PaypwdCheckReq extends Request {

	private String PayPwd;

	public PaypwdCheckReq(String password) {
		this.PayPwd = AesKeyCryptor.encodePwd(password);
	}
}
