/*
 * Defines the card type codes and the tests for them.
 */
package com.talrinor.wepay.kuang.bankcard;

/**
 * 卡辅助类
 */
public final class CardTypeUtil {

    /**
     * NONE is null, so an unset type matches neither test below; equals on a constant returns
     * false for null.
     */
    public static final String NONE = null;

    public static final String CREDIT = "CREDIT";

    public static final String DEBIT = "DEBIT";

    public static boolean isCreditCard(String type) {
        return CREDIT.equals(type);
    }

    public static boolean isDebitCard(String type) {
        return DEBIT.equals(type);
    }
}
