package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;

/**
 * 切换账户应答
 */
public class AccountChangeRsp extends Response {

	private Account_Schema AccountInfo;
	public Paytype_Schema[] RechrTypeList;

	public Account_Schema getAccountInfo() {
		return AccountInfo;
	}
}
