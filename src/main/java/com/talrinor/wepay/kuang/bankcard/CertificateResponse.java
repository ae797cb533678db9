/*
 * Carries the certificate data and a key string from a certificate response, both as raw strings.
 */
package com.talrinor.wepay.kuang.bankcard;

import java.io.Serializable;

/**
 * 加密证书返回结果
 */
public class CertificateResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String certificateData;

    public String desKey;
}
