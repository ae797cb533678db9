/*
 * Stand-in for TalkingData's ad tracking SDK (com.tendcloud.appcpa), which no registry serves.
 * It sends nothing: each event the app reports is only logged.
 */
package com.tendcloud.appcpa;

import android.util.Log;

public class TalkingDataAppCpa {

	private static final String TAG = "TalkingDataAppCpa";

	public static void onRegister(String account) {
		Log.i(TAG, "register: " + account);
	}

	public static void onLogin(String account) {
		Log.i(TAG, "login: " + account);
	}

	public static void onCustEvent1() {
		Log.i(TAG, "custom event 1");
	}

	public static void onCustEvent5() {
		Log.i(TAG, "custom event 5");
	}
}
