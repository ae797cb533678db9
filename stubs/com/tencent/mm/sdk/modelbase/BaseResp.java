/*
 * Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase, libammsdk.jar).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 ok, -1 error, -2 cancelled by the user */
    public int errCode;

    /** the kind of request answered (1: sign-in, 5: pay) */
    public abstract int getType();
}
