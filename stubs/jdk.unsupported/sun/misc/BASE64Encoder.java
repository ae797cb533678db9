/*
 * Stand-in for sun.misc.BASE64Encoder, which JDK 17 and Android no longer have.
 * The build compiles it into the module jdk.unsupported with --patch-module.
 * Only the member the WePay SDK calls: Base64 in lines of 76 characters, each ended by a newline.
 */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {

	public String encode(byte[] data) {
		String text = Base64.getEncoder().encodeToString(data);
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < text.length(); i += 76) {
			lines.append(text, i, Math.min(text.length(), i + 76)).append('\n');
		}
		return lines.toString();
	}
}
