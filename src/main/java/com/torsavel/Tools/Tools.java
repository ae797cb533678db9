package com.torsavel.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torsavel.GlobalConfig;
import com.torsavel.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

/**
 * 常用工具: 版本、存储、网络、倒计时、界面尺寸
 */
public class Tools {

	/**
	 * 对话框按钮的回调
	 */
	public interface MyDialogButOnClick {
		/**
		 * @param isOK true: 点了确定; false: 点了取消
		 */
		void onClickBut(boolean isOK);
	}

	/**
	 * 应用的版本名
	 */
	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 应用的版本号
	 */
	public static int getAppVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * SD卡根目录, SD卡不可用时为 null
	 */
	public static String getExternalSdCardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}

	/**
	 * 本机的 IPv4 地址 (支付时提交), 没有网络时为 null
	 */
	public static String getPayIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress address = addrs.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 揭晓倒计时: 从 sysTime 到 announceTime (毫秒) 还剩的 {时, 分, 秒}, 已到时为 null
	 */
	public static int[] getTimeDifference(long sysTime, long announceTime) {
		long diff = announceTime - sysTime;
		if (diff <= 0) {
			return null;
		}
		long seconds = diff / 1000;
		int hour = (int) (seconds / 3600);
		int min = (int) (seconds % 3600 / 60);
		int sec = (int) (seconds % 60);
		return new int[] { hour, min, sec };
	}

	/**
	 * 像素转为 sp
	 */
	public static float px2sp(Context context, float pxValue) {
		return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * 按全部子项的高度设置 ListView 的高度 (放在 ScrollView 里时用)
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Base64 字符串转为图片 (图形验证码)
	 */
	public static Bitmap stringtoBitmap(String string) {
		try {
			byte[] bytes = Base64.decode(string, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 下载启动页图片到 dir, 完成后把图片路径和点击链接记入偏好设置 (startpage, startpageLink)
	 */
	public static void download(final String url, final String link, final File dir, final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						conn.disconnect();
						return;
					}
					if (!dir.exists()) {
						dir.mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					conn.disconnect();
					SharedPreferencesUtil.putString(GlobalConfig.APP, "startpage", file.getAbsolutePath(), context);
					SharedPreferencesUtil.putString(GlobalConfig.APP, "startpageLink", link, context);
				} catch (IOException e) {
					e.printStackTrace();
					file.delete();
				}
			}
		}).start();
	}

	/**
	 * 活动消息 (佣金红包) 对话框
	 * @param money 获得的佣金
	 */
	public static void showEventMsgDialog(Activity activity, String money, final MyDialogButOnClick butOnClick) {
		MyApplication myApp = (MyApplication) activity.getApplication();
		myApp.getDialogGetter().getHintDialog2(activity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				butOnClick.onClickBut(true);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				butOnClick.onClickBut(false);
			}
		}, "恭喜您获得" + money + "元佣金红包，快去邀请好友吧！").show();
	}
}
