/*
 * Gathers the card details a user types into the bind-card form, all kept as strings. bankCardType
 * starts as CardTypeUtil.NONE, which is null, so callers should test it through CardTypeUtil
 * rather than by calling equals on it.
 */
package com.talrinor.wepay.kuang.bankcard;

import java.io.Serializable;

/**
 * 卡片信息
 */
public final class CardFormData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 卡类型
     *
     * @see CardTypeUtil
     */
    public String bankCardType = CardTypeUtil.NONE;
    /**
     * 银行卡号
     */
    public String bankCardNum;
    /**
     * 银行编码
     */
    public String bankCodeEn;
    /**
     * 银行名称
     */
    public String bankName;
    /**
     * 有效期
     */
    public String valid;
    /**
     * 有效期月份
     */
    public String validMonth;
    /**
     * 有效期年份
     */
    public String validYear;
    /**
     * CVV
     */
    public String cvv;

    /**
     * 证件号
     */
    public String idCard;

    /**
     * 用户名
     */
    public String userName;
}
