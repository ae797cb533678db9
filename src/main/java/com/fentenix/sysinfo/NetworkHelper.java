package com.fentenix.sysinfo;

import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class NetworkHelper {

    public static NetworkState getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) GlobalInfo.getSystemService("connectivity");
        if (cm == null) {
            return NetworkState.fromNetworkInfo(null);
        }
        return NetworkState.fromNetworkInfo(cm.getActiveNetworkInfo());
    }

    public static boolean isNetworkAvailable() {
        return getNetworkState().isConnected();
    }

    public static boolean isMobileNetwork() {
        NetworkType type = getNetworkState().getType();
        return type.equals(NetworkType.MOBILE_2G) || type.equals(NetworkType.MOBILE_3G);
    }

    public static String getSsid() {
        WifiManager wm = (WifiManager) GlobalInfo.getSystemService("wifi");
        if (wm == null) {
            return null;
        }
        WifiInfo info = wm.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }
}
