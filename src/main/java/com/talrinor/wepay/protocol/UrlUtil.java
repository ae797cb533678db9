package com.talrinor.wepay.protocol;

import com.talrinor.wepay.core.Analytics;

public final class UrlUtil {
	public static String withBaseUrl(String url){
		// No separator is added between the base URL and the given path.
		return new StringBuilder(String.valueOf(Analytics.baseUrl)).append(url).toString();
	}
}
