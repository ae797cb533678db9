package com.talrinor.wepay.kuang.protocol;

/**
 * 预签约: 卡号和手机号
 */
public final class PreSignParam extends MerchantParam {
    public Boolean uiUseSms;
    public String uiCardHolderMobile;
    public String uiBankCardNum;
    public String uiPreSignSource;
}
