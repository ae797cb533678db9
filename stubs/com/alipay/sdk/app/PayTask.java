/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app, the Alipay SDK jar). Alipay can't be reached from
 * here, so every payment comes back as cancelled by the user (resultStatus 6001); nothing is paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** the Alipay result string: resultStatus={..};memo={..};result={..} */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /** @param isShowPayLoading whether Alipay shows its loading screen */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return pay(orderInfo);
    }
}
