package com.fentenix.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class LogUtil {

	private static final String TAG = "FenteNix";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
