package com.talrinor.wepay.kuang.protocol;

/**
 * 已绑定卡凭短信验证码支付
 */
public final class PayByBindCardSmsParam extends MerchantParam {
    public String uiBankCardSource;
    public String uiBankCardId;
    public String uiBankCardType;
    public String uiCardHolderMobile;
    public String uiBankCardCvv;
    public String uiBankCardValid;
    public String uiBirthday;
    public String uiSms;
}
