/*
 * Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay, libammsdk.jar).
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq extends com.tencent.mm.sdk.modelbase.BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
