package com.fentenix.utils;

import java.util.Map;

/**
 * 统计事件（记入日志）
 */
public class Analytics {

	public static void logEvent(String event, Map<String, String> params) {
		LogUtil.info("event " + event + (params == null ? "" : " " + params));
	}
}
