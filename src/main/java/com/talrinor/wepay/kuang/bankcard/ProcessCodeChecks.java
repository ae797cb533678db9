/*
 * Names the step codes the server returns in PayResult2.processCode and gives one test per code.
 * Each test calls equals on the constant, so a null or unknown code makes every test false, and
 * matching is exact and case-sensitive. PayResult3 uses the pay success, pay fail and verify-fail
 * tests to report the outcome.
 */
package com.talrinor.wepay.kuang.bankcard;

/**
 * 处理步骤编码
 */
public final class ProcessCodeChecks {

    /**
     * 初始状态
     */
    public static final String NONE = "none";

    /**
     * 输入信息
     */
    public static final String CARD_INFO = "inputBankCardInfo";

    /**
     * 选卡
     */
    public static final String SELECTBANKCARD = "selectBankCard";

    /**
     * 支付密码支付（支付）
     */
    public static final String PAYPWD_CONFIRM = "payPwdPayConfirm";

    /**
     * 输入新手机号
     */
    public static final String NEW_MOBILE = "newMobile";

    /**
     * 输入卡号和手机号
     */
    public static final String INPUTCARDMOBILE = "inputCardAndMobile";

    /**
     * 短信支付验证（支付）
     */
    public static final String SMS_CONFIRM = "smsPayConfirm";

    /**
     * 支付成功
     */
    public static final String PAY_SUCCESS = "paySuccess";

    /**
     * 支付失败
     */
    public static final String PAY_FAIL = "payFail";

    /**
     * 设置支付密码失败
     */
    public static final String SET_PWD_FAIL = "setPwdFail";

    /**
     * 设置支付密码成功
     */
    public static final String SET_PWD_SUCCESS = "setPwdSuccess";

    /**
     * 签约失败
     */
    public static final String SIGN_FAIL = "signFail";

    /**
     * 支付校验失败
     */
    public static final String PAY_VERIFY_FAIL = "payError";

    public static boolean isCardInfo(String code) {
        return CARD_INFO.equals(code);
    }

    public static boolean isInputCardAndMobile(String code) {
        return INPUTCARDMOBILE.equals(code);
    }

    public static boolean isPayFail(String code) {
        return PAY_FAIL.equals(code);
    }

    public static boolean isPayPwdConfirm(String code) {
        return PAYPWD_CONFIRM.equals(code);
    }

    /**
     * PayResult3 maps a true result here to resultStatus 1 and every other code to -1.
     */
    public static boolean isPaySuccess(String code) {
        return PAY_SUCCESS.equals(code);
    }

    public static boolean isSelectBankCard(String code) {
        return SELECTBANKCARD.equals(code);
    }

    public static boolean isSetPwdFail(String code) {
        return SET_PWD_FAIL.equals(code);
    }

    public static boolean isSetPwdSuccess(String code) {
        return SET_PWD_SUCCESS.equals(code);
    }

    public static boolean isSignFail(String code) {
        return SIGN_FAIL.equals(code);
    }

    public static boolean isSmsConfirm(String code) {
        return SMS_CONFIRM.equals(code);
    }

    public static boolean isNewMobile(String code) {
        return NEW_MOBILE.equals(code);
    }

    /**
     * Matches the code payError, while isPayFail matches payFail, so the two tests never both
     * hold.
     */
    public static boolean isPayVerifyFail(String code) {
        return PAY_VERIFY_FAIL.equals(code);
    }
}
