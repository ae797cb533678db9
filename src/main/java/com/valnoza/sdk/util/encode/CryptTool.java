package com.valnoza.sdk.util.encode;

import java.security.MessageDigest;

/**
 * 签名工具
 */
public class CryptTool {

    /**
     * MD5 摘要,32 位小写十六进制
     */
    public static String md5Digest(String src) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
