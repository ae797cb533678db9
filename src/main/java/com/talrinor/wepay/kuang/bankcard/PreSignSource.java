/*
 * Lists the stage a pre-sign request comes from: START or ADDNEWCARD, with NONE as null for an
 * unset source.
 */
package com.talrinor.wepay.kuang.bankcard;

/**
 * 预签约来源
 */
public final class PreSignSource {

    public static final String NONE = null;

    /**
     * 流程开始
     */
    public static final String START = "START";

    /**
     * 新增银行卡阶段请求
     */
    public static final String ADDNEWCARD = "ADDNEWCARD";
}
