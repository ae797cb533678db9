package com.talrinor.wepay.kuang.protocol;

import com.talrinor.wepay.protocol.BaseRequestParam;

/**
 * 获取证书: 带本地证书的MD5, 没有证书时为空
 */
public final class CertificateParam extends BaseRequestParam {
    public String sdkCertificateMD5;
}
