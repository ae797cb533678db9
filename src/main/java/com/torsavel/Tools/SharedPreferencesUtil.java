/*
 * Reads and writes single typed values in a named SharedPreferences file. Every method opens the
 * file by name in MODE_PRIVATE on each call, so callers must pass the same fileName and key to a
 * getter as to the matching setter. The setters write with commit(), which persists synchronously
 * before returning, and getters fall back to the caller's default when the key is absent.
 */
package com.torsavel.Tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	public static void putString(String fileName, String key, String value,
			Context context) {

		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString(key, value);
		// commit writes to storage before returning; its success flag is discarded here.
		editor.commit();
	}

	public static void putInt(String fileName, String key, int value,
			Context context) {

		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putBoolean(String fileName, String key, boolean value,
			Context context) {

		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void putLong(String fileName, String key, long value,
			Context context) {

		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void putFloat(String fileName, String key, float value,
			Context context) {

		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public static String getString(String fileName, String key, String defValue,
			Context context) {

		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// defValue comes back only when the key is missing, so null is possible if null is passed.
		return spf.getString(key, defValue);
	}

	public static int getInt(String fileName, String key, int defValue,
			Context context) {

		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// A key stored with a different type, such as a string, makes SharedPreferences throw
		// ClassCastException rather than return defValue.
		return spf.getInt(key, defValue);
	}

	public static boolean getBoolean(String fileName, String key,
			boolean defValue, Context context) {

		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return spf.getBoolean(key, defValue);
	}

	public static long getLong(String fileName, String key, long defValue,
			Context context) {

		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return spf.getLong(key, defValue);
	}

	public static float getFloat(String fileName, String key, float defValue,
			Context context) {

		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return spf.getFloat(key, defValue);
	}

	/**
	 * 清除该sharepreference下的所有数据
	 * 
	 * @param fileName
	 * @param context
	 */
	public static boolean clear(String fileName, Context context) {

		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.clear();
		// Returns whether the synchronous write succeeded, unlike the setters.
		return editor.commit();
	}

}
