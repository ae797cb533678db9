package talrinor.app.server.util;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA 加解密; 密钥为 Base64 字符串 (公钥 X.509, 私钥 PKCS#8).
 * 与 Android 上 Cipher.getInstance("RSA") 相同, 使用 RSA/ECB/NoPadding.
 */
public class RsaUtil {
	private static final String PUBLIC_KEY = "RSAPublicKey";
	private static final String PRIVATE_KEY = "RSAPrivateKey";

	public static Map<String, Object> initKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keyPair = generator.generateKeyPair();
		Map<String, Object> keyMap = new HashMap<String, Object>();
		keyMap.put(PUBLIC_KEY, (RSAPublicKey) keyPair.getPublic());
		keyMap.put(PRIVATE_KEY, (RSAPrivateKey) keyPair.getPrivate());
		return keyMap;
	}

	public static String getPrivateKey(Map<String, Object> keyMap) {
		return Base64.getEncoder().encodeToString(((Key) keyMap.get(PRIVATE_KEY)).getEncoded());
	}

	private static byte[] doFinal(int mode, Key key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}

	private static Key publicKey(String key) throws Exception {
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(key)));
	}

	private static Key privateKey(String key) throws Exception {
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(key)));
	}

	public static byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, publicKey(key), data);
	}

	public static byte[] decryptByPublicKey(byte[] data, String key) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, publicKey(key), data);
	}

	public static byte[] encryptByPrivateKey(byte[] data, String key) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, privateKey(key), data);
	}
}
