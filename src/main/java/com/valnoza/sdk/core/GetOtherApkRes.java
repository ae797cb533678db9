/*
 * Builds a Resources object over another APK file so that its layouts and drawables can be looked
 * up. A new AssetManager is created by reflection, apkPath is added to it, and it is then wrapped
 * with the caller's display metrics and configuration. On any failure the error is printed and
 * null is returned.
 */
package com.valnoza.sdk.core;

import android.content.Context;
import android.content.res.Resources;

import com.valnoza.sdk.util.L;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class GetOtherApkRes {
public static Resources getResources(Context context,String apkPath){
	File file = new File(apkPath);
	// The existence check is only logged, so a missing file does not stop the attempt.
	L.D("file.exists()" + file.exists());
	Resources resources = null;
	try {
		Class<?> class_AssetManager =Class.forName("android.content.res.AssetManager");
		Object assetMag =class_AssetManager.newInstance();
		
		
		Method method_addAssetPath = class_AssetManager.getDeclaredMethod ("addAssetPath", String.class);
		method_addAssetPath.invoke(assetMag, apkPath);
		Class<Resources> c = Resources.class;
		Resources res = context.getResources();
		// The constructor is looked up by the runtime classes of the caller's metrics and
		// configuration objects, and those same objects are then passed in.
		Constructor<?> constructor_Resources = c.getConstructor(class_AssetManager,res.getDisplayMetrics().getClass(),res.getConfiguration().getClass()
		);
		resources = (Resources) constructor_Resources.newInstance(assetMag,res.getDisplayMetrics(),res.getConfiguration());
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	return resources;

}
}
