package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 开放账号绑定信息
 */
public class OpenInfo_Schema {
}
