package com.torsavel.bean.enums;

/**
 * 
 * desc   : 请求结果监听枚举类型
 */
public enum ResultListenerCodeEnum {
	/**获取订单信息失败**/
	RESULT_ORDER_INFO_FAIL,
	/**连接服务器失败**/
	RESULT_LISTENER_CODE_CONNECTION_FAIL,
	/**请求失败**/
	RESULT_LISTENER_CODE_FAIL,
	/**请求成功**/
	RESULT_LISTENER_CODE_SUCCEED,
	/**无网络**/
	RESULT_LISTENER_CODE_NONETWORK
}
