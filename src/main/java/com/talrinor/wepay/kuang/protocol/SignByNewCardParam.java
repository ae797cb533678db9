package com.talrinor.wepay.kuang.protocol;

/**
 * 新卡签约
 */
public final class SignByNewCardParam extends MerchantParam {
    public Boolean uiUseSms;
    public String uiCardHolderIdCard;
    public String uiCardHolderName;
    public String uiBankCodeEn;
    public String uiBankCardNum;
    public String uiBankCardType;
    public String uiBankCardValid;
    public String uiBankCardCvv;
    public String uiCardBankName;
    public String uiPreSignSource;
    public String uiCardHolderMobile;
    public String backupHolderMobile;
}
