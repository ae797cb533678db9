package com.talrinor.wepay.kuang.protocol;

/**
 * 新卡凭短信验证码支付
 */
public final class PayByNewCardSmsParam extends MerchantParam {
    public String uiCardHolderMobile;
    public String uiBirthday;
    public String uiSms;
    public String uiCardHolderIdCard;
    public String uiCardHolderName;
    public String uiBankCodeEn;
    public String uiBankCardNum;
    public String uiBankCardType;
    public String uiBankCardValid;
    public String uiBankCardCvv;
}
