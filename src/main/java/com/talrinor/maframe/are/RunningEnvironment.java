package com.talrinor.maframe.are;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Running environment of the framework: the application context and the device facts
 */
public class RunningEnvironment {

    public static Context sAppContext = null;

    /** answer requests from the SDK's own mock instead of the network */
    public static boolean mockMode = false;

    public static int screenHeight = 0;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static boolean checkNetWork() {
        ConnectivityManager cm = (ConnectivityManager) sAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getIMEI() {
        try {
            return ((TelephonyManager) sAppContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return "";   // no permission or no telephony
        }
    }

    public static String getIMSI() {
        try {
            return ((TelephonyManager) sAppContext.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }
}
