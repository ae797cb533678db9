/*
 * Wraps a payment step result and answers success, failure and error questions by delegating to
 * ProcessCodeChecks and PayResult2. Every method dereferences processResDto, so it must be set
 * before any call.
 */
package com.talrinor.wepay.kuang.bankcard;

import com.talrinor.wepay.TradeResultInfo;

import java.io.Serializable;

/**
 * 支付处理返回数据
 */
public class PayResult3 implements Serializable {

    private static final long serialVersionUID = 1L;

    public PayResult2 processResDto;

    public boolean isPaySuccess() {
        return ProcessCodeChecks.isPaySuccess(processResDto.processCode);
    }

    public boolean isPayFail() {
        return ProcessCodeChecks.isPayFail(processResDto.processCode);
    }

    public boolean isPayVerifyFail() {
        return ProcessCodeChecks.isPayVerifyFail(processResDto.processCode);
    }

    /**
     * 生日错误
     */
    public boolean isBirthdayError() {
        return processResDto.isBirthdayError();
    }

    /**
     * 支付密码错误
     */
    public boolean isPayPwdError() {
        return processResDto.isPayPwdError();
    }

    /**
     * 短信错误
     */
    public boolean isSMSError() {
        return processResDto.isSMSError();
    }

    /**
     * 交易结果信息：成功为 1，否则为 -1
     */
    public TradeResultInfo getTradeRestultInfo() {
        // Builds a fresh TradeResultInfo on each call. The status is 1 only for paySuccess; any
        // other code, including null or payError, gives -1. The token is copied as is.
        TradeResultInfo tradeResultInfo = new TradeResultInfo();
        if (ProcessCodeChecks.isPaySuccess(processResDto.processCode)) {
            tradeResultInfo.resultStatus = 1;
        } else {
            tradeResultInfo.resultStatus = -1;
        }
        tradeResultInfo.token = processResDto.token;
        return tradeResultInfo;
    }

}
