/*
 * Pairs a certificate string with the isNeedUpdate flag, which tells callers whether an update is
 * needed.
 */
package com.talrinor.wepay.kuang.bankcard;

import java.io.Serializable;

/**
 * 证书信息
 */
public class CertificateResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isNeedUpdate;

    public String certificate;
}
