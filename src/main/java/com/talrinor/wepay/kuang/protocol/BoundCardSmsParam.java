package com.talrinor.wepay.kuang.protocol;

import com.talrinor.network.protocol.RequestParam;

/**
 * (模拟模式) 已绑定卡短信签约
 */
public final class BoundCardSmsParam extends RequestParam {
    public String wyBankCardIndex;
}
