package com.talrinor.wepay.kuang.protocol;

/**
 * 开始支付: 由商户订单得到处理步骤
 */
public final class StartParam extends MerchantParam {
}
