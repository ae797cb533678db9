/*
 * Collects device, OS, network and location details for the app, mostly through the Activity
 * handed to init and kept in a static field. Before init, lookups that go through that Activity
 * return null, an empty string or 0, while several others call it directly inside try blocks that
 * turn the failure into a fallback value. Many getters fill a public static cache on first call
 * and return it afterwards, and nothing in this class clears those caches. Network questions are
 * passed to NetworkHelper, and the MAC address comes from MacAddressUtil.
 */
package com.fentenix.sysinfo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.fentenix.sysinfo.util.StringDigest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public final class GlobalInfo {
    /**
     * The getters return a non-null cached value as is, so the first reading stands for the life
     * of the process unless these public fields are reset.
     */
    public static String cachedModel = null;
    public static String cachedManufacturer = null;
    public static String cachedOsVersion = null;
    public static String cachedCpuInfo = null;
    public static JSONObject cachedDiskSpace = null;
    public static String cachedScreenSize = null;
    /**
     * Becomes "N/A" when the telephony lookup throws, and that placeholder is cached like a real
     * id.
     */
    public static String deviceId = null;
    /**
     * Holds the last fix so that getLastLocation can still return it when permissions are missing
     * or the lookup throws.
     */
    private static Location lastLocation = null;
    private static Activity currentActivity = null;
    public static String TAG = "Global";
    private static boolean debugMode = false;
    /**
     * A fresh random UUID on every init call, so calling init again starts a new session.
     */
    public static String sessionId = null;
    public static boolean initialized = false;
    public static String cachedUniqueId = null;
    public static String cachedIpAddress = null;

    // instantiated on class load for its side effects
    static {
        new GlobalInitializer();
    }

    /**
     * Logs an error when init has not run yet, but still returns null to the caller.
     */
    public static final Activity getActivity() {
        if (currentActivity == null) {
            Log.e(TAG, "Global's Context is NULL");
        }
        return currentActivity;
    }

    public static final Object getSystemService(String name) {
        if (currentActivity != null) {
            return currentActivity.getSystemService(name);
        }
        return null;
    }

    public static final void init(Activity activity) {
        currentActivity = activity;
        try {
            // Bit 2 of ApplicationInfo.flags is FLAG_DEBUGGABLE; a null activity throws here and
            // is caught, leaving debug off.
            debugMode = (activity.getApplicationInfo().flags & 2) != 0;
            if (debugMode) {
                Log.w("Global", "HEY MAN!! DEBUG is ON");
            }
        } catch (Exception e) {
            debugMode = false;
        }
        // Runs even if the debug check failed, because currentActivity was already assigned above.
        initialized = true;
        sessionId = UUID.randomUUID().toString();
    }

    public static void saveSoftListTime() {
        if (currentActivity != null) {
            // Mode 4 is MODE_MULTI_PROCESS; the file and the key share one name, and the stored
            // value is epoch milliseconds.
            SharedPreferences prefs = currentActivity.getSharedPreferences("statistics_soft_list_time", 4);
            SharedPreferences.Editor dataEditer = prefs.edit();
            dataEditer.putLong("statistics_soft_list_time", System.currentTimeMillis());
            dataEditer.commit();
        }
    }

    public static long getSoftListTime() {
        if (currentActivity != null) {
            SharedPreferences prefs = currentActivity.getSharedPreferences("statistics_soft_list_time", 4);
            // Gives 0 when nothing was ever saved, the same value as when there is no activity.
            return Long.valueOf(prefs.getLong("statistics_soft_list_time", 0L)).longValue();
        }
        return 0L;
    }

    public static final Looper getMainLooper() {
        if (currentActivity != null) {
            return currentActivity.getMainLooper();
        }
        return null;
    }

    public static final String getPackageName() {
        if (currentActivity != null) {
            return currentActivity.getPackageName();
        }
        return null;
    }

    public static final File getFilesDir() {
        if (currentActivity != null) {
            return currentActivity.getFilesDir();
        }
        return null;
    }

    public static final String getSessionId() {
        return sessionId;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        // With no activity, getSystemService returns null, the call below throws
        // NullPointerException, and the catch caches "N/A".
        TelephonyManager telephonyManag = (TelephonyManager) getSystemService("phone");
        try {
            deviceId = telephonyManag.getDeviceId();
        } catch (Exception e) {
            deviceId = "N/A";
        }
        return deviceId;
    }

    /**
     * On mobile data this returns a MAC address, otherwise the wlan0 IPv4 address, which can be
     * null; with no network it returns "".
     */
    public static String getNetworkAddress() {
        if (NetworkHelper.isNetworkAvailable()) {
            boolean ismobilenetwork = NetworkHelper.isMobileNetwork();
            if (ismobilenetwork) {
                return MacAddressUtil.getMacAddress();
            }
            String ip = getWlanIpAddress();
            return ip;
        }
        return "";
    }

    public static String getScreenSize() {
        if (cachedScreenSize != null) {
            return cachedScreenSize;
        }
        WindowManager windowManager = (WindowManager) getSystemService("window");
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // For example, a 1080 by 1920 display gives "1080*1920".
        cachedScreenSize = String.valueOf(dm.widthPixels) + "*" + dm.heightPixels;
        return cachedScreenSize;
    }

    public static String getNetworkTypeName() {
        NetworkType type = NetworkHelper.getNetworkState().getType();
        return type.getName();
    }

    public static String getSsid() {
        String ssid = NetworkHelper.getSsid();
        return ssid == null ? "" : ssid;
    }

    public static String getCpuInfo() {
        if (cachedCpuInfo != null) {
            return cachedCpuInfo;
        }
        // Index 0 collects the model text and index 1 one token of the second line; only index 0
        // is cached and returned.
        String[] cpuInfo = {"", ""};
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            // Splitting "Processor : ARMv7 Processor rev 0 (v7l)" on whitespace and skipping the
            // first two tokens gives "ARMv7 Processor rev 0 (v7l) ", with a trailing space.
            String[] arrayOfString = localBufferedReader.readLine().split("\\s+");
            for (int i = 2; i < arrayOfString.length; i++) {
                cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
            }
            arrayOfString = localBufferedReader.readLine().split("\\s+");
            cpuInfo[1] = cpuInfo[1] + arrayOfString[2];
            localBufferedReader.close();
        } catch (IOException e) {
            Log.e(TAG, "getCpuInfo fail", e);
        }
        // After an IOException this caches "", which counts as cached because the check above only
        // tests for null.
        cachedCpuInfo = cpuInfo[0];
        return cachedCpuInfo;
    }

    public static JSONObject getDiskSpace() {
        try {
            if (cachedDiskSpace != null) {
                return cachedDiskSpace;
            }
            cachedDiskSpace = new JSONObject();
            long exSize = ExternalStorageStats.getInstance().getSize();
            long inSize = FileSystemStats.forFile(getFilesDir()).getSize();
            cachedDiskSpace.put("external", exSize);
            cachedDiskSpace.put("innernal", inSize);
            return cachedDiskSpace;
        } catch (Exception e) {
            Log.e(TAG, "get disk space fail", e);
            return null;
        }
    }

    public static String getModel() {
        if (cachedModel != null) {
            return cachedModel;
        }
        cachedModel = Build.MODEL;
        return cachedModel;
    }

    public static String getManufacturer() {
        if (cachedManufacturer != null) {
            return cachedManufacturer;
        }
        cachedManufacturer = Build.MANUFACTURER;
        return cachedManufacturer;
    }

    public static String getOsVersion() {
        if (cachedOsVersion != null) {
            return cachedOsVersion;
        }
        // For example, release 4.4.2 gives "Android 4.4.2".
        cachedOsVersion = "Android " + Build.VERSION.RELEASE;
        return cachedOsVersion;
    }

    public static final String getDisplayBuild() {
        return Build.DISPLAY;
    }

    public static String getTimeZoneName() {
        TimeZone tz = TimeZone.getDefault();
        // False picks the standard-time name and 0 is TimeZone.SHORT, so the result is a short
        // form such as "PST" or "GMT+08:00".
        String res = tz.getDisplayName(false, 0);
        return res;
    }

    public static String getUniqueId() {
        if (cachedUniqueId != null) {
            return cachedUniqueId;
        }
        // Joins the device id (possibly "N/A"), the Android ID (possibly "") and the MAC address,
        // then digests the result with StringDigest; the digest is computed once and cached.
        cachedUniqueId = StringDigest.digest(String.valueOf(getDeviceId()) + getAndroidId() + MacAddressUtil.getMacAddress());
        return cachedUniqueId;
    }

    public static String getAndroidId() {
        String serialno = "";
        if (currentActivity != null) {
            // Reads the "android_id" setting through Settings.System, and a missing value becomes
            // "".
            serialno = Settings.System.getString(currentActivity.getContentResolver(), "android_id");
            if (serialno == null) {
                serialno = "";
            }
        }
        return serialno;
    }

    public static String getDeviceType() {
        // Masking with 15 keeps the screen size class; 3 is LARGE and 4 is XLARGE, so large and
        // extra-large screens count as "pad".
        boolean istablet = (currentActivity.getResources().getConfiguration().screenLayout & 15) >= 3;
        return istablet ? "pad" : "phone";
    }

    public static GsmCellLocation getCellLocation2() {
        try {
            PackageManager pm = currentActivity.getPackageManager();
            // Both permissions must be granted (0 is PERMISSION_GRANTED), otherwise null is
            // returned; a non-GSM cell location fails the cast, is caught, and also gives null.
            boolean fine = pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", getPackageName()) == 0;
            boolean coarse = pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", getPackageName()) == 0;
            if (fine && coarse) {
                TelephonyManager tm = (TelephonyManager) getSystemService("phone");
                GsmCellLocation gcl = (GsmCellLocation) tm.getCellLocation();
                return gcl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Location getLastLocation() {
        try {
            PackageManager pm = currentActivity.getPackageManager();
            boolean fine = pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", getPackageName()) == 0;
            boolean coarse = pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", getPackageName()) == 0;
            if (fine && coarse) {
                LocationManager locationManager = (LocationManager) getSystemService("location");
                Criteria criteria = new Criteria();
                // Empty Criteria with enabledOnly set to true picks any enabled provider; if none
                // is enabled, the null provider makes the next call throw, and the catch keeps the
                // old lastLocation.
                String provider = locationManager.getBestProvider(criteria, true);
                lastLocation = locationManager.getLastKnownLocation(provider);
            }
        } catch (Exception e) {
        }
        // May be a stale fix from an earlier successful call, or null if none ever succeeded.
        return lastLocation;
    }

    private static String getWlanIpAddress() {
        if (cachedIpAddress != null) {
            return cachedIpAddress;
        }
        try {
            // Only the interface whose display name is "wlan0" is searched, and its first IPv4
            // address wins, so IPv6 addresses are skipped. When nothing matches the method returns
            // null without caching it, so the next call searches again.
            for (NetworkInterface en : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (en.getDisplayName().equals("wlan0")) {
                    Iterator it = Collections.list(en.getInetAddresses()).iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        InetAddress address = (InetAddress) it.next();
                        if (address instanceof Inet4Address) {
                            cachedIpAddress = address.getHostAddress();
                            return cachedIpAddress;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, "getHardwareAddress fail", e);
        }
        return null;
    }
}
