/*
 * Holds one step result from the server: the next step code, screen titles, payment options,
 * holder details and payment result texts. processCode takes values from ProcessCodeChecks.
 * errorFlag takes one of the three error constants defined here, which the is...Error methods
 * test. CardProcessResult.update copies a subset of these fields from a newer result, and
 * PayResult3 wraps this class to report the payment outcome.
 */
package com.talrinor.wepay.kuang.bankcard;

import java.io.Serializable;

/**
 * 处理结果
 */
public final class PayResult2 implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These are the possible errorFlag values, matched exactly and case-sensitively.
     */
    public static final String ERROR_PAYPWD = "pwdError";

    public static final String ERROR_BIRTHDAY = "birthdayError";

    public static final String ERROR_SMS = "smsError";

    /**
     * 处理步骤编码
     *
     * @see ProcessCodeChecks
     */
    public String processCode;

    /**
     * 处理类型
     */
    public String processType;

    /**
     * 银行卡信息界面标题
     */
    public String bankCardMessage;

    /**
     * 手机号信息界面标题
     */
    public String mobileMessage;

    /**
     * 支付token
     */
    public String token;

    /**
     * 是否可使用密码支付
     */
    public boolean canUsePayPwd;

    /**
     * 安全卡持卡人证件号
     */
    public String securityCardHolderIdCard;

    /**
     * 安全卡持卡人姓名
     */
    public String securityCardHolderName;

    /**
     * 签约失败信息
     */
    public String signFailMessage;

    /**
     * 是否支持短信
     */
    public boolean canUseSms;

    /**
     * 是否需要生日
     */
    public boolean needInputBirthday;

    /**
     * 是否能添加支付密码
     */
    public boolean canSetPayPwd;

    /**
     * 错误类型标记
     *
     * @see #ERROR_BIRTHDAY
     * @see #ERROR_PAYPWD
     * @see #ERROR_SMS
     */
    public String errorFlag;

    /**
     * 支付结果的bankCardId
     */
    public String bankCardId;

    /**
     * 标题
     */
    public String payResultTitle;

    /**
     * 支付结果信息
     */
    public String payResultMessage;

    /**
     * 商户名称
     */
    public String merchantShortName;

    /**
     * 商品名称
     */
    public String merchantWareName;

    /**
     * 手机号码信息
     */
    public String maskMobile;

    /**
     * equals is called on the constant, so a null errorFlag gives false instead of throwing. Since
     * errorFlag holds one value, at most one of the three checks can be true.
     */
    public boolean isBirthdayError() {
        return ERROR_BIRTHDAY.equals(errorFlag);
    }

    public boolean isPayPwdError() {
        return ERROR_PAYPWD.equals(errorFlag);
    }

    public boolean isSMSError() {
        return ERROR_SMS.equals(errorFlag);
    }
}
