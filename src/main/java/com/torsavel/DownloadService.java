package com.torsavel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网页里推荐的应用: extras apkUrl, apkName, apkIcon; 通知栏显示进度
 */
public class DownloadService extends Service {

	private static final String CHANNEL = "download";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String apkUrl = intent.getStringExtra("apkUrl");
		final String apkName = intent.getStringExtra("apkName");
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(startId, apkUrl, apkName);
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void notify(int id, String apkName, String text, int progress) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.icon).setContentTitle(apkName).setContentText(text);
		if (progress >= 0) {
			builder.setProgress(100, progress, false);
		}
		manager.notify(id, builder.build());
	}

	/**
	 * 下载到应用的下载目录, 完成或失败时更新通知
	 */
	void download(int id, String apkUrl, String apkName) {
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName + ".apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastProgress = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				int progress = length > 0 ? (int) (done * 100 / length) : 0;
				if (progress != lastProgress) {
					lastProgress = progress;
					notify(id, apkName, "正在下载 " + progress + "%", progress);
				}
			}
			out.close();
			in.close();
			notify(id, apkName, "下载完成", -1);
		} catch (Exception e) {
			file.delete();
			notify(id, apkName, "下载失败", -1);
		}
	}
}
