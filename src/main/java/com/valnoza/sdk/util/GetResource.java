/*
 * Loads a Resources object from the file at DataManager.ResAPK and wraps it in a ReflectResource
 * for the fixed package "com.valnoza.libs".
 */
package com.valnoza.sdk.util;

import android.app.Activity;
import android.content.res.Resources;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;

public class GetResource {
    private static ReflectResource resR;

    public static ReflectResource initResource(Activity act) {
        Resources res = GetOtherApkRes.getResources(act, DataManager.ResAPK);
        resR = new ReflectResource(res, "com.valnoza.libs");
        return resR;
    }

}
