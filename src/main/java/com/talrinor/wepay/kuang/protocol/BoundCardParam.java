package com.talrinor.wepay.kuang.protocol;

import com.talrinor.network.protocol.RequestParam;

/**
 * (模拟模式) 已绑定卡签约
 */
public final class BoundCardParam extends RequestParam {
    public String wyBankCardIndex;
}
