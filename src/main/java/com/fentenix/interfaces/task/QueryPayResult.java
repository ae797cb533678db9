package com.fentenix.interfaces.task;

import android.app.Activity;

import com.fentenix.http.HttpCallback;
import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.protocol.request.QueryReq;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.ui.res.ResUtil;

import org.json.JSONObject;

/**
 * 向支付服务查询订单结果
 */
public class QueryPayResult {

	private final Activity activity;

	public QueryPayResult(Activity activity) {
		this.activity = activity;
	}

	public void queryPayResult(boolean isCharge, String orderId, int payType,
			final QueryPayResultCallback callback) {
		HttpReqTask.getInstance().queryResult(new QueryReq(orderId, payType, isCharge),
				new HttpCallback() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExeute(JSONObject json) {
						QueryRsp rsp = (QueryRsp) QueryRsp.decodeJson(QueryRsp.class, json);
						if (rsp == null) {
							callback.onQueryPayResultFail(-1, networkMsg());
						} else if (rsp.getmHeader().RetCode == 0) {
							callback.onQueryPayResultSuccess(rsp);
						} else {
							callback.onQueryPayResultFail(rsp.getmHeader().RetCode,
									rsp.getmHeader().ErrMsg, rsp);
						}
					}

					@Override
					public void onError(JSONObject json) {
						callback.onQueryPayResultFail(json.optInt("RetCode", -1), networkMsg());
					}

					@Override
					public void dismissPD() {
					}
				});
	}

	private String networkMsg() {
		return ResUtil.getString(activity, "ipay_network_unconnent");
	}
}
