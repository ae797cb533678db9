package com.talrinor.wepay.kuang.protocol;

/**
 * 已绑定卡签约
 */
public final class SignByBindCardParam extends MerchantParam {
    public String uiBankCardSource;
    public String uiBankCardId;
    public String uiBankCardType;
    public Boolean uiUseSms;
    public String uiCardHolderMobile;
    public String uiBankCardCvv;
    public String uiBankCardValid;
}
