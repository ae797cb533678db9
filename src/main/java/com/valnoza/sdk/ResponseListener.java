/*
 * Callback contract that reports payment-code progress to the host as a result code with message
 * text.
 */
package com.valnoza.sdk;

public interface ResponseListener {
    static int REQUEST_PAYCODE_START = 1;//获取支付码开始
    static int RESULT_PAYCODE_OK = 2;//获取支付码成功
    static int RESULT_PAYCODE_ERROR = 3;//获取支付码失败

    void responseData(int resultCode, String result);
}
