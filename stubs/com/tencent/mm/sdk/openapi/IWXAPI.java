/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi, libammsdk.jar).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** the WeChat client's API level; 0 when WeChat is not installed */
    int getWXAppSupportAPI();

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** hands a request (e.g. a PayReq) to the WeChat client; false when it can't */
    boolean sendReq(com.tencent.mm.sdk.modelbase.BaseReq req);
}
