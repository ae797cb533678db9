package com.talrinor.wepay.kuang.protocol;

import com.talrinor.network.protocol.RequestParam;

/**
 * (模拟模式) 查询卡BIN
 */
public final class CardBinParam extends RequestParam {
}
