/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api), which no registry serves.
 * It talks to no push server: it keeps whether push is stopped in the app's shared preferences,
 * logs what it is told, and has the intent action and extra names the app's receiver reads. A push that reaches
 * the phone is opened with openNotification, which broadcasts to the app's receivers as the SDK does.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String TAG = "JPushInterface";
	private static final String PREFS = "jpush_standin";
	private static final String KEY_STOPPED = "push_stopped";

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static void stopPush(Context context) {
		setStopped(context, true);
	}

	public static void resumePush(Context context) {
		setStopped(context, false);
	}

	public static boolean isPushStopped(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_STOPPED, false);
	}

	public static void reportNotificationOpened(Context context, String msgId) {
		Log.i(TAG, "notification opened: " + msgId);
	}

	/** the user opens the notification of a push (msgId, its extras as JSON): the SDK tells the app's receivers */
	public static void openNotification(Context context, String msgId, String extras) {
		Log.i(TAG, "notification " + msgId + " opened: " + extras);
		Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MSG_ID, msgId);
		intent.putExtra(EXTRA_EXTRA, extras);
		context.sendBroadcast(intent);
	}

	private static void setStopped(Context context, boolean stopped) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, stopped).commit();
		Log.i(TAG, stopped ? "push stopped" : "push resumed");
	}
}
