package com.torsavel.util;

import android.content.Context;

/**
 * dp 与像素换算
 */
public class DisplayUtil {

	/**
	 * dp 转为像素
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
