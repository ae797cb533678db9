package com.fentenix.interfaces.Cryptor;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 支付密码加密：AES（与支付服务约定的密钥），Base64 输出
 */
public class AesKeyCryptor {

	private static final byte[] KEY = "FenteNixPwdKey16".getBytes(StandardCharsets.UTF_8);

	public static String encodePwd(String pwd) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.encodeToString(cipher.doFinal(pwd.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
