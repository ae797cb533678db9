/*
 * Keeps process-wide SDK state in static fields and reports screen views to Google Analytics. init
 * must run first: it does the base RunningEnvironment setup, caches the device MAC address and
 * creates the tracker map. getTracker then fills that map lazily, so a trackScreen call before
 * init fails. The MAC lookup tries the Wi-Fi service first, then named network interfaces, then
 * the first interface listed.
 */
package com.talrinor.wepay.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.talrinor.maframe.are.RunningEnvironment;
import com.talrinor.wepay.cache.SmsCountdownTimer;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is for runtime evironment setting.
 */
public final class Analytics extends RunningEnvironment {

	public static boolean trackingEnabled = false;

	public static int envFlags;
	
	public static String baseUrl="http://localhost:8091/wepay"; // 支付服务地址: 本机的支付服务替身
	public static String basicUrl="http://m.paysdk.example/basic";
	public static String agreementUrl = "http://m.paysdk.example/basic/sdk/agreement.html";

	public static String deviceId = null;

	/**
	 * One countdown timer shared by the whole process, created when the class loads.
	 */
	public static SmsCountdownTimer smsTimer = new SmsCountdownTimer();
	
	/**
	 * Set once by init, with hyphens as separators; it may be null or empty when no address is
	 * found.
	 */
	public static String macAddress = null;

	public static enum TrackerId {
		APP_TRACKER
	}

	/**
	 * Stays null until init creates it, and then holds at most one Tracker per TrackerId.
	 */
	static private HashMap<TrackerId, Tracker> trackers;

	/**
	 * Creates the tracker for the given id on first use.
	 */
	static synchronized private Tracker getTracker(TrackerId id) {
		// Synchronized so two callers cannot both create a tracker for the same id.
		if (!trackers.containsKey(id)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(sAppContext);
            analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
			Tracker t = null;

			switch (id) {
				case APP_TRACKER:
					t = analytics.newTracker("UA-XXXXXXXX-X");
					break;
				default:
					t = null;
			}
			// Enable AdvertisingId Collection on Tracker
			t.enableAdvertisingIdCollection(true);
			t.setAppVersion("1.0");

			trackers.put(id, t);
		}
		return trackers.get(id);
	}

	private static String readMacAddress(){
		String result = null;
		try{
			WifiManager w = (WifiManager) sAppContext.getSystemService(Context.WIFI_SERVICE);
			if(w != null){
				WifiInfo wifiManager = w.getConnectionInfo();
				if(wifiManager != null)
					result = wifiManager.getMacAddress();
			}
		}catch(Exception ex){
			// A failure in the Wi-Fi lookup is swallowed so the interface fallbacks still run.
			;
		}

		if(TextUtils.isEmpty(result)){
			// Tries wlan0, wlan1 and wlan2, and stops at the first non-empty address.
			for (int i=0; i<3; i++){
				result = macOfInterface("wlan"+i);
				if (!TextUtils.isEmpty(result)) {
					break;
				}
			}
		}

		if (TextUtils.isEmpty(result)) {
			for(int i=0; i<3; i++){
				result = macOfInterface("eth"+i);

				if (!TextUtils.isEmpty(result)) {
					break;
				}
			}

			// A null name makes macOfInterface take the first interface listed.
			if(TextUtils.isEmpty(result))
				result = macOfInterface(null);
		}

		// For example, AA:BB:CC:DD:EE:FF becomes AA-BB-CC-DD-EE-FF.
		if(null != result)
			result = result.replace(":","-");

		return result;
	}

	/**
	 * Startup the container class.
	 *
	 * @param app  the application whose context initializes the environment.
	 */
	public static void init(Application app) {
		// The tracker map is created only after the MAC lookup, so getTracker cannot be used
		// during the lookup.
		RunningEnvironment.init(app);
		macAddress = readMacAddress();
		// initialize the trackers.
		trackers = new HashMap<TrackerId, Tracker>();
	}

	public static void trackScreen(String screenName){
		Tracker t = Analytics.getTracker(Analytics.TrackerId.APP_TRACKER);
		// The screen name stays set on the shared tracker, so later hits carry it too.
		t.setScreenName(screenName);

		HitBuilders.AppViewBuilder builder =  new HitBuilders.AppViewBuilder();
        // Each screen view sent here starts a new session.
        builder.setNewSession();
        Map<String, String> params = builder.build();

		t.send(params);
	}

	public static void trackScreenWithDimension(String screenName, String dimension){
		Tracker t = Analytics.getTracker(Analytics.TrackerId.APP_TRACKER);
		t.setScreenName(screenName);
		HitBuilders.AppViewBuilder builder =  new HitBuilders.AppViewBuilder();
		// Unlike trackScreen, this starts no new session, and it fills custom dimension slot 1
		// only when a dimension is given.
		if (dimension != null){
			builder.setCustomDimension(1 , dimension);
		}
		Map<String, String> params = builder.build();

		t.send(params);
	}

	@SuppressLint("NewApi")
	private static String macOfInterface(String devId) {
		// Stays empty when no interface matches the name.
		String mac = "";

		// NetworkInterface.getHardwareAddress needs API level 9, so older systems get null.
		if (Build.VERSION.SDK_INT < 9) {
			return null;
		} else {
			try {
				List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

				for (NetworkInterface inf : interfaces) {
					// The first matching interface ends the search, even when it has no hardware
					// address and "" comes back.
					if ((devId == null) || (inf.getName().equalsIgnoreCase(devId))) {
						byte[] macBytes = inf.getHardwareAddress();
						if (macBytes == null) {
							return "";
						}

						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < macBytes.length; i++) {
							// Each byte becomes two uppercase hex digits and a colon; bytes 0x0A
							// and 0xFF give 0A:FF:, and the last colon is then removed.
							sb.append(String.format("%02X:", macBytes[i]));
						}
						if (sb.length() > 0) {
							sb.deleteCharAt(sb.length() - 1);
						}

						mac = sb.toString();
						break;
					}
				}
			} catch (Exception ex) {
				mac = "";
			}
		}

		return mac;
	}
}
