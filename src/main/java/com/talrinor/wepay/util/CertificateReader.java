/*
 * Reads one X.509 certificate from a stream and returns the encoded bytes of its public key.
 */
package com.talrinor.wepay.util;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * 证书工具类
 */
public final class CertificateReader {

    /**
     * 从证书中提取公钥
     * 
     * @param cerInput 证书
     * @return 公钥字节数组
     */
    public static byte[] readCertificate(InputStream cerInput) throws CertificateException {

        byte publicBytes[] = null;
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // Throws CertificateException if the stream does not hold a valid certificate. The stream
        // is not closed here, so the caller must close it.
        Certificate certificate = cf.generateCertificate(cerInput);
        PublicKey key = certificate.getPublicKey();
        publicBytes = key.getEncoded();
        return publicBytes;
    }
}
