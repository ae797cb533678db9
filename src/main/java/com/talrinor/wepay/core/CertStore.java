/*
 * Stores one string under the key cer in the private MYINFO preferences, which are opened when the
 * class loads, so Analytics.sAppContext must be set by then.
 */
package com.talrinor.wepay.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class CertStore {

	private static SharedPreferences prefs = Analytics.sAppContext.getSharedPreferences("MYINFO",Context.MODE_PRIVATE);

	public static String getCer() {
		// Returns null when nothing has been stored yet.
		return prefs.getString("cer", null);
	}

	public static void setCer(String cer) {
		prefs.edit().putString("cer", cer).commit();
	}
}
