package com.talrinor.wepay.kuang.protocol;

import com.talrinor.network.protocol.RequestParam;

/**
 * 设置支付密码
 */
public final class SetPayPwdParam extends RequestParam {
    public String merchantToken;
    public String merchantJdPin;
    public String merchantSign;
    public String merchantNum;
    public String uiMoblie;
    public String uiPayPwd;
    public String maskMobile;
}
