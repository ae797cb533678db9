/*
 * Posts a notification asking the user to turn on notifications; tapping it broadcasts
 * "showNotifyAction" to MyJPushReceiver.
 */
package com.torsavel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShowNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent mIntent = new Intent(context, MyJPushReceiver.class);
		mIntent.setAction("showNotifyAction");
		// Request code 0 with FLAG_UPDATE_CURRENT makes each broadcast reuse one PendingIntent and
		// replace its extras.
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 0,
				mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 创建一个Notification
		Notification mNotification = new Notification();
		// 设置属性值
		mNotification.icon = R.drawable.icon;
		mNotification.tickerText = "云购全球";// 通知首先出现在通知栏，显示的提示信息
		// Auto-cancel removes the notification once it is tapped.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.when = System.currentTimeMillis();// 立即发生此通知
		mNotification.contentIntent = mPendingIntent;
		// The notification is posted below with the fixed id 2, so each broadcast replaces the
		// earlier notification instead of adding another.
		mNotification.extras.putString(Notification.EXTRA_TITLE, "点击开启");
		mNotification.extras.putString(Notification.EXTRA_TEXT, "获取最新消息，建议您开启通知提醒");

		// 获取NotificationManager实例
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 发出通知
		mNotificationManager.notify(2, mNotification);
	}
}
