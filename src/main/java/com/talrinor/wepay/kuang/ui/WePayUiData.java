/*
 * State shared across the flow. The activity holds it as uiData and fragments cast it to this
 * type; screens write and read fields such as processResult, bankIndex and payCode to pass data
 * forward.
 */
package com.talrinor.wepay.kuang.ui;

import com.talrinor.maframe.UIData;
import com.talrinor.wepay.TradeInfo;
import com.talrinor.wepay.TradeResultInfo;
import com.talrinor.wepay.kuang.bankcard.BankCardInfo;
import com.talrinor.wepay.kuang.bankcard.CardFormData;
import com.talrinor.wepay.kuang.bankcard.CardProcessResult;
import com.talrinor.wepay.kuang.bankcard.CardSelectState;
import com.talrinor.wepay.kuang.bankcard.PayResult3;
import com.talrinor.wepay.kuang.bankcard.ProcessStep;

public final class WePayUiData implements UIData {
    private static final long serialVersionUID = 1;
    /**
     * Position in processResult.userBindBankCardResDtoList. The default of -1 means no card is
     * chosen, and ProcessRouteTimer maps -1 to 0 when cards exist.
     */
    public int bankIndex;
    public CardSelectState bankCardInfo;
    public BankCardInfo payInfo;
    public boolean needVerify;
    public String authCode;
    /**
     * Copied from processResDto by ProcessRouteTimer; SignFailFragment uses it as the analytics
     * dimension.
     */
    public String processType;
    public TradeInfo tradeInfo;
    public String signFailMessage;
    public String mobile;
    public String savedMobile;
    public String bankCardNum;
    public CardProcessResult processResult;
    public CardFormData cardInfo;
    public PayResult3 certResult;
    public TradeResultInfo tradeResultInfo;
    public String payCode;
    public String name;
    public String idNo;
    public String processTypeName;
    public String state;

    public WePayUiData() {
        this.tradeInfo = null;
        this.signFailMessage = null;
        this.authCode = null;
        this.mobile = null;
        this.processResult = null;
        this.cardInfo = null;
        this.bankCardInfo = null;
        this.bankIndex = -1;
        this.certResult = null;
        this.tradeResultInfo = null;
        this.payCode = null;
        // needVerify starts true; every other reference field set here starts null.
        this.needVerify = true;
        this.name = null;
        this.idNo = null;
        // processTypeName starts at ProcessStep.NONE and state starts at "START".
        this.processTypeName = ProcessStep.NONE;
        this.state = "START";
    }
}
