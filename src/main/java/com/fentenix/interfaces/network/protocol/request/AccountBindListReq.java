package com.fentenix.interfaces.network.protocol.request;

/**
 * 查询账户绑定列表
 */
public class AccountBindListReq extends Request {
}
