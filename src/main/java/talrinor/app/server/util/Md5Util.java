package talrinor.app.server.util;

import java.security.MessageDigest;

public class Md5Util {
	/**
	 * 32 位小写 MD5
	 * @param prefix 加在数据前的盐
	 * @param data 数据
	 * @param suffix 加在数据后的盐
	 */
	public static String md5Lower32(String prefix, String data, String suffix) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((prefix + data + suffix).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
