package com.torsavel.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密 (AES/ECB/PKCS5Padding), 密钥取 UTF-8 字节, 不足 16 位补 0, 超过截取前 16 位
 */
public class AES {

	/**
	 * 加密后转为 Base64 (不换行)
	 */
	public static String encryptToBase64(String data, String key) throws Exception {
		byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
