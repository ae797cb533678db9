/*
 * Names the flow types: pre-sign, signing with an already bound card, and signing with a new card.
 * NONE is null for no flow.
 */
package com.talrinor.wepay.kuang.bankcard;

/**
 * 流程类型标志
 */
public final class ProcessStep {

    public static final String NONE = null;

    /**
     * 预签约
     */
    public static final String PRESIGN = "PRESIGN";

    /**
     * 使用已绑定银行卡签约
     */
    public static final String SIGNBYBINDBANKCARD = "signByBindBankCard";

    /**
     * 使用新银行卡签约
     */
    public static final String SIGNBYNEWBANKCARD = "signByNewBankCard";
}
