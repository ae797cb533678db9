package com.talrinor.wepay.kuang.protocol;

import com.talrinor.network.protocol.RequestParam;

/**
 * 商户订单信息, 每个签约和支付请求都带上
 */
public abstract class MerchantParam extends RequestParam {
    public String merchantToken;
    public String merchantJdPin;
    public String merchantOuterOrderNum;
    public String merchantMobile;
    public String merchantUserId;
    public String merchantSign;
    public String merchantNum;
    public String merchantRemark;
    public String merchantTradeNum;
    public String merchantTradeName;
    public String merchantTradeDescription;
    public String merchantTradeTime;
    public long merchantTradeAmount;
    public String merchantCurrency;
    public String merchantNotifyUrl;
}
