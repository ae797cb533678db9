/*
 * Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay, libammsdk.jar).
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
}
