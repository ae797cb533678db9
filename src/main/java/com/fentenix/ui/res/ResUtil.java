package com.fentenix.ui.res;

import android.content.Context;

/**
 * 按名称取宿主应用中的 SDK 资源
 */
public class ResUtil {

	public static String getString(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
