package talrinor.app.server.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding) 加解密, 密文为十六进制字符串
 */
public class Des3Util {
	private static final Charset charSet = Charset.forName("UTF-8");

	/** 客户端与服务端约定的默认密钥 (24 字节) */
	public static final byte[] DEFAULT_KEY = "wepay#sdk@3des!key$20160".getBytes(charSet);

	private static Cipher cipher(int mode, byte[] key) throws Exception {
		SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, secretKey);
		return cipher;
	}

	public static String encrypt2HexString(byte[] key, String data) throws Exception {
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(charSet));
		StringBuilder hex = new StringBuilder();
		for (byte b : encrypted) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * @return 明文; 密钥或密文不对时为 null
	 */
	public static String decrypt4HexString(byte[] key, String hexData) {
		try {
			byte[] data = new byte[hexData.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hexData.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), charSet);
		} catch (Exception e) {
			return null;
		}
	}
}
