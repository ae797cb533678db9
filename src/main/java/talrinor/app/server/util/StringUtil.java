/*
 * Null-tolerant checks and cleanup for strings.
 */
package talrinor.app.server.util;

import java.io.UnsupportedEncodingException;

public class StringUtil {
	
	public static boolean isBlank(String str) {
		try {
			// Only null or empty counts as blank; a string of spaces does not.
			if (str == null || str.getBytes("UTF-8").length == 0) {
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return true;
		}
		return false;
	}

	public static String stringBlank(String cont) {
		if (cont == null || "".equals(cont))
			cont = "";
		
		// Strips each carriage return and line feed, so "a\r\nb" becomes "ab"; null comes back as
		// an empty string.
		cont = cont.replaceAll("\r|\n", "");
		return cont;
	}
}
