package com.fentenix.interfaces.network.protocol.response;

/**
 * 设置账户信息（支付密码、免密额度）应答
 */
public class SetAccountInfoRsp extends Response {
}
