package com.torsavel.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果, 原串形如 resultStatus={9000};memo={...};result={...}
 * resultStatus: 9000 成功, 8000 处理中, 其他失败
 */
public class PayResult {
	private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher matcher = FIELD.matcher(rawResult);
		while (matcher.find()) {
			if (matcher.group(1).equals("resultStatus")) {
				resultStatus = matcher.group(2);
			} else if (matcher.group(1).equals("result")) {
				result = matcher.group(2);
			}
		}
	}

	/**
	 * @return 支付状态码
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * @return 支付结果内容
	 */
	public String getResult() {
		return result;
	}
}
