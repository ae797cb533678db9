package com.valnoza.sdk.net;

import android.content.Context;

/**
 * 网络请求(NetConnection 只创建它,请求都经 HttpsGetAndSent 发出)
 */
public class HttpGetAndSent {
    private Context context;

    public HttpGetAndSent(Context context) {
        this.context = context;
    }
}
