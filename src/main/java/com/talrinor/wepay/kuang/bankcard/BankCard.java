/*
 * Holds one bound bank card as a serializable record and builds its display label from the bank
 * name, the card type description and the card's last digits.
 */
package com.talrinor.wepay.kuang.bankcard;

import com.talrinor.wepay.R;
import com.talrinor.wepay.core.Analytics;

import java.io.Serializable;

/**
 * 单个银行卡信息
 */
public final class BankCard implements Serializable {

    private static final long serialVersionUID = 1L;
    public String bankName;
    public String bankCodeEn;
    public String bankCardNum4;
    public String bankCardType;
    public String bankCardId;
    public String bankCardTypeDes; //储蓄卡|信用卡

    public String bankCardSource;

    public boolean needCompleteCVV;

    public boolean needUpdateValid;//需要完善有效期

    public String getBankName() {
        return bankName;
    }

    public String getBankCardNum4() {
        return bankCardNum4;
    }

    public String getbankCardType() {
        return bankCardType;
    }

    /**
     * Returns bankCardId, which CardProcessResult compares with the chosen card id.
     */
    public String getBankCardIndex() {
        return bankCardId;
    }

    public String getCardInfoString() {
        // Joins the bank name, the type description and the tail resource filled with
        // bankCardNum4. The resource is read through Analytics.sAppContext, which must be
        // non-null, and a null field is appended as the text null.
        return bankName + bankCardTypeDes + Analytics.sAppContext.getString(R.string.wepay_bankcard_tail_string, bankCardNum4);
    }
}
