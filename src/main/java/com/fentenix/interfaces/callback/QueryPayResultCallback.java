package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.protocol.response.QueryRsp;

/**
 * 订单查询回调
 */
public interface QueryPayResultCallback {

	void onQueryPayResultSuccess(QueryRsp rspBean);

	/** r[0] 为应答 QueryRsp（无应答时为空） */
	void onQueryPayResultFail(int retCode, String errMsg, Object... r);
}
