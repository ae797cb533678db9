package com.torsavel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torsavel.MyApplication;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.Tools.Tools;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: 向服务器检查新版本 (checkUpdate.do), 提示更新, 下载安装包并安装
 * 服务器的应答: url 有值时有新版本, title 和 message 为提示的标题和内容;
 * res_code 为 2 (强制更新) 时由 MyHttpCache 调用 showForcedUpdateDialog
 */
public class UpdateManager {
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private Context mContext;
	private MyApplication myApp;
	private AlertDialog forcedDialog;
	private MyProgressDialog progressDialog;
	private File apkFile;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				progressDialog.getRountProgressBar().setProgress(msg.arg1);
				progressDialog.setTxtView("正在下载 " + msg.arg1 + "%");
				break;
			case DOWN_OVER:
				progressDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				progressDialog.dismiss();
				myApp.showToastInfo("下载失败，请检查网络后重试");
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
		this.myApp = (MyApplication) context.getApplicationContext();
	}

	/**
	 * 检查更新
	 * @param from "main": 启动时检查, 没有新版本时不提示; 其他 (如推送): 没有新版本时提示已是最新版本
	 */
	public void checkUpdateInfo(final String from) {
		myApp.getProtocol().requestUpdate(mContext, true, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) {
					JSONObject json = myApp.getProtocol().fetchUpdate();
					String url = json.optString("url");
					if (url.length() > 0) {
						showNoticeDialog(json.optString("title"), json.optString("message"), url);
					} else if (!"main".equals(from)) {
						myApp.showToastInfo("当前已是最新版本");
					}
				}
				return true;
			}
		});
	}

	/**
	 * 有新版本, 可以以后再更新
	 */
	private void showNoticeDialog(String title, String message, final String url) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(url);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * 强制更新: 不能取消, 只能下载新版本
	 */
	public void showForcedUpdateDialog(String title, String message, final String url) {
		if (forcedDialog != null && forcedDialog.isShowing()) {
			return;
		}
		forcedDialog = new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(url);
					}
				})
				.create();
		forcedDialog.show();
	}

	/**
	 * 下载进度对话框, 下载完成后安装
	 */
	private void showDownloadDialog(final String url) {
		progressDialog = new MyProgressDialog(mContext, "正在下载 0%", R.layout.updata_app);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		String dir = Tools.getExternalSdCardPath() != null ? Tools.getExternalSdCardPath() : mContext.getFilesDir().getAbsolutePath();
		apkFile = new File(dir, url.substring(url.lastIndexOf("/") + 1));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int count = 0;
					int progress = -1;
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						count += n;
						if (length > 0 && count * 100L / length != progress) {
							progress = (int) (count * 100L / length);
							mHandler.obtainMessage(DOWN_UPDATE, progress, 0).sendToTarget();
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					mHandler.sendEmptyMessage(DOWN_OVER);
				} catch (IOException e) {
					e.printStackTrace();
					apkFile.delete();
					mHandler.sendEmptyMessage(DOWN_ERROR);
				}
			}
		}).start();
	}

	/**
	 * 安装下载好的安装包
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
