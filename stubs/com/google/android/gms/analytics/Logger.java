/* Stand-in for Google Analytics' Logger (see GoogleAnalytics). */
package com.google.android.gms.analytics;

public final class Logger {

	public interface LogLevel {
		int VERBOSE = 0;
	}

	private int logLevel;

	public void setLogLevel(int level) {
		logLevel = level;
	}
}
