package com.fentenix.interfaces.network.protocol.request;

/**
 * 设置账户信息：支付密码（均为加密后的密码）或免密额度
 */
public class SetAccountInfoReq extends Request {

	private String OldPwd;// 原密码，校验用
	private String NewPwd;
	private Integer PwdType;
	private Integer NoPwdLimit;

	/** 首次设置支付密码 */
	public SetAccountInfoReq(String newPwd, int pwdType) {
		this.NewPwd = newPwd;
		this.PwdType = pwdType;
	}

	/** 修改支付密码 */
	public SetAccountInfoReq(String oldPwd, String newPwd, int pwdType) {
		this.OldPwd = oldPwd;
		this.NewPwd = newPwd;
		this.PwdType = pwdType;
	}

	/** 设置免密额度，需支付密码 */
	public SetAccountInfoReq(int noPwdLimit, String pwd) {
		this.NoPwdLimit = noPwdLimit;
		this.OldPwd = pwd;
	}
}
