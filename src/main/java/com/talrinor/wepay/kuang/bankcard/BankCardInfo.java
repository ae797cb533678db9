/*
 * Describes a card the user enters, with its type and number, and derives the logo, bank name, CVV
 * and expiry needs and agreement link from an attached BankInfo. Until setBankInfo is called,
 * every derived getter returns null or false. CardProcessResult.getCardBinInfo attaches the
 * matching BankInfo.
 */
package com.talrinor.wepay.kuang.bankcard;

import android.text.TextUtils;

import com.talrinor.wepay.R;
import com.talrinor.wepay.core.Analytics;

import java.io.Serializable;

/**
 * 单个银行卡信息
 */
public class BankCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bankName;//银行名称
    public String bankCodeEn; // 银行英文
    public String bankcardNum; //银行卡号
    /**
     * Defaults to CardTypeUtil.NONE, which is null, so the type checks below call equals on the
     * constant, or test for null first.
     */
    public String bankCardType = CardTypeUtil.NONE;
    public String bankServiceTel;

    public String bankLogo;

    private BankInfo bankInfo;

    public BankInfo getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(BankInfo bankInfo) {
        this.bankInfo = bankInfo;
    }

    public String getBankLogo() {
        return bankInfo == null ? null : bankInfo.bankLogo;
    }

    /**
     * Reads the name from bankInfo, not from this class's own bankName field.
     */
    public String getBankName() {
        return bankInfo == null ? null : bankInfo.bankName;
    }


    /**
     * Returns null for any type other than CREDIT or DEBIT, including the null default.
     */
    public String getCardTypeName() {
        if (CardTypeUtil.CREDIT.equals(bankCardType)) {
            return Analytics.sAppContext.getString(R.string.wepay_bankcard_cc_string);
        } else if (CardTypeUtil.DEBIT.equals(bankCardType)) {
            return Analytics.sAppContext.getString(R.string.wepay_bankcard_dc_string);
        }
        return null;
    }

    /**
     * @return 贷记卡是否需要CVV
     */
    public boolean getCreditCVV() {
        return bankInfo == null ? false : bankInfo.creditNeedCvv;
    }

    /**
     * @return 贷记卡是否需要有效期
     */
    public boolean getCreditValid() {
        return bankInfo == null ? false : bankInfo.creditNeedValid;
    }

    /**
     * 是否需要显示协议
     */
    public boolean isNeedShowBankProtocol() {
        // The null type is ruled out here because the checks below call equals on bankCardType
        // itself.
        if (bankInfo == null || bankCardType == null) {
            return false;
        }
        // Example: a CREDIT card whose creditCardAgreementUrl is empty gives false, even when
        // debitCardAgreementUrl is set.
        if (bankCardType.equals(CardTypeUtil.CREDIT) && !TextUtils.isEmpty(bankInfo.creditCardAgreementUrl)) {
            return true;
        } else if (bankCardType.equals(CardTypeUtil.DEBIT) && !TextUtils.isEmpty(bankInfo.debitCardAgreementUrl)) {
            return true;
        }
        return false;
    }

    /**
     * 获取  银行卡  协议 url
     */
    public String getBankProtocolUrl() {
        if (bankInfo == null) {
            return null;
        }
        // Chooses the URL by card type without checking it for emptiness; isNeedShowBankProtocol
        // is the call that checks the URL is non-empty.
        if (CardTypeUtil.CREDIT.equals(bankCardType)) {
            return bankInfo.creditCardAgreementUrl;
        }
        if (CardTypeUtil.DEBIT.equals(bankCardType)) {
            return bankInfo.debitCardAgreementUrl;
        }
        return null;
    }
}
