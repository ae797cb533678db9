/*
 * Carries one bank's settings from CardProcessResult's supported list: which card types it
 * accepts, whether credit cards need a CVV and an expiry date, and the agreement links.
 * getCardBinInfo matches entries by bankCodeEn, and BankCardInfo reads the other fields through
 * its getters.
 */
package com.talrinor.wepay.kuang.bankcard;

import java.io.Serializable;

/**
 * 银行信息
 */
public final class BankInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 银行logo
     */
    public String bankLogo;

    /**
     * 银行名称
     */
    public String bankName;

    /**
     * 银行编码
     */
    public String bankCodeEn;

    /**
     * 银行客服热线
     */
    public String bankServiceTel;

    /**
     * 是否支持贷记卡
     */
    public boolean supportCredit;

    /**
     * 是否支持借记卡
     */
    public boolean supportDebit;

    /**
     * 贷记卡是否需要CVV
     */
    public boolean creditNeedCvv;

    /**
     * 贷记卡是否需要有效期
     */
    public boolean creditNeedValid;

    /**
     * 贷记卡快捷支付协议地址
     */
    public String creditCardAgreementUrl;

    /**
     * 借记卡快捷支付协议地址
     */
    public String debitCardAgreementUrl;

    public String rank;

}
