/*
 * Holds what a user enters after picking a card: the check code, the payment password and the
 * birthday, all as plain strings.
 */
package com.talrinor.wepay.kuang.bankcard;

import java.io.Serializable;

/**
 * 卡选择后填项
 */
public final class CardSelectState implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 校验码
     */
    public String checkcode;

    /**
     * 支付密码
     */
    public String payPwd;

    /**
     * 出生年月日
     */
    public String birthday;
}
