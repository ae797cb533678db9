package com.talrinor.wepay.kuang.protocol;

import com.talrinor.network.protocol.CPProtocolAction;
import com.talrinor.wepay.kuang.bankcard.CardProcessResult;
import com.talrinor.wepay.kuang.bankcard.CertificateResponse;
import com.talrinor.wepay.kuang.bankcard.PayResult3;
import com.talrinor.wepay.protocol.UrlUtil;

import java.util.HashMap;

/**
 * 支付协议: 请求参数类型对应的地址和返回数据类型
 */
public final class WepayProtocols extends HashMap<Class<?>, CPProtocolAction> {

    private static final long serialVersionUID = 1L;

    public WepayProtocols() {
        put(CertificateParam.class, new CPProtocolAction(UrlUtil.withBaseUrl("/certificate"), CertificateResponse.class));
        put(StartParam.class, new CPProtocolAction(UrlUtil.withBaseUrl("/start"), CardProcessResult.class));
        put(PreSignParam.class, new CPProtocolAction(UrlUtil.withBaseUrl("/preSign"), CardProcessResult.class));
        put(SignByNewCardParam.class, new CPProtocolAction(UrlUtil.withBaseUrl("/signByNewCard"), CardProcessResult.class));
        put(SignByBindCardParam.class, new CPProtocolAction(UrlUtil.withBaseUrl("/signByBindCard"), CardProcessResult.class));
        put(PayByPayPwdParam.class, new CPProtocolAction(UrlUtil.withBaseUrl("/payByPayPwd"), PayResult3.class));
        put(PayByBindCardSmsParam.class, new CPProtocolAction(UrlUtil.withBaseUrl("/payByBindCardSms"), PayResult3.class));
        put(PayByNewCardSmsParam.class, new CPProtocolAction(UrlUtil.withBaseUrl("/payByNewCardSms"), PayResult3.class));
        put(SetPayPwdParam.class, new CPProtocolAction(UrlUtil.withBaseUrl("/setPayPwd"), PayResult3.class));
    }
}
