/*
 * Debug logging through Android's Log.d; the one-argument form uses the tag "--", and the isD flag
 * turns all output on or off.
 */
package com.valnoza.sdk.util;

import android.util.Log;

/**
 * debug输出
 *
 */
public class L {
    private static boolean isD = true;

    public static void D(String msg) {
        if (isD) {
            Log.d("--", msg);
        }
    }

    public static void D(String tag, String msg) {
        if (isD) {
            Log.d(tag, msg);
        }
    }
}
