/* Stand-in for Google Analytics' Tracker (see GoogleAnalytics): keeps the hits it is sent. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setAppVersion(String version) {
		fields.put("&av", version);
	}

	public void setScreenName(String screenName) {
		fields.put("&cd", screenName);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		hits.add(hit);
	}
}
