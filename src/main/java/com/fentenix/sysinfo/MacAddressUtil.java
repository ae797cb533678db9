package com.fentenix.sysinfo;

import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class MacAddressUtil {

    // hardware address of the first interface that has one, "" when none can be read
    public static String getMacAddress() {
        try {
            for (NetworkInterface en : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = en.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (SocketException e) {
            Log.e(GlobalInfo.TAG, "getMacAddress fail", e);
        }
        return "";
    }
}
