package com.fentenix.interfaces.network.protocol.request;

/**
 * 将当前账户绑定到应用的开放账号
 */
public class BindingAccountReq extends Request {
}
